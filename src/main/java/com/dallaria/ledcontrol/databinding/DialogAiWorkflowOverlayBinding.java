/*
 * Binds the dialog_ai_workflow_overlay layout to typed, non-null references: one for the root
 * LinearLayout and one for each of thirty-two child views found by id. Callers either inflate the
 * layout through one of the two inflate overloads, both of which end in bind, or pass an already
 * inflated root straight to bind. bind looks up every id in a fixed order. It then either builds
 * the object through the private constructor or throws on the first id it cannot find, so a
 * returned instance always has every field set. The object keeps no other state and does no work
 * after construction; callers only read the public fields and getRoot.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * Only bind creates instances, because the constructor is private and both inflate methods return
 * bind's result; every field is final and is assigned once there.
 */
public final class DialogAiWorkflowOverlayBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, so the root can be read but not replaced.
   */
  @NonNull
  private final LinearLayout rootView;

  /**
   * Field names follow the layout ids in camel case: for example, btn_ai_workflow_add becomes
   * btnAiWorkflowAdd, and bind fills each field from the id of that name.
   */
  @NonNull
  public final TextView btnAiWorkflowAdd;

  @NonNull
  public final TextView btnAiWorkflowExpand;

  @NonNull
  public final ImageButton btnAiWorkflowInputAction;

  @NonNull
  public final TextView btnAiWorkflowMinimize;

  /**
   * Declared as ImageButton, so the view under btn_ai_workflow_pause must be an ImageButton or a
   * subclass; any other class fails with a ClassCastException in bind rather than returning null.
   */
  @NonNull
  public final ImageButton btnAiWorkflowPause;

  @NonNull
  public final ImageButton btnAiWorkflowSlowDown;

  @NonNull
  public final ImageButton btnAiWorkflowSpeedUp;

  @NonNull
  public final TextView btnAiWorkflowStop;

  /**
   * The only EditText here, so it is the one field in this binding typed for text entry.
   */
  @NonNull
  public final EditText etAiWorkflowCommand;

  @NonNull
  public final LinearLayout layoutAiWorkflowCountdownControls;

  @NonNull
  public final LinearLayout layoutAiWorkflowDragHandle;

  @NonNull
  public final LinearLayout layoutAiWorkflowMoreTools;

  @NonNull
  public final LinearLayout layoutAiWorkflowProgress;

  @NonNull
  public final LinearLayout layoutAiWorkflowTimingControls;

  @NonNull
  public final TextView promptAiWorkflowFindDevice;

  @NonNull
  public final TextView promptAiWorkflowPublish;

  /**
   * Typed as Space, so the layout must place a Space, or a subclass of it, under
   * space_ai_workflow_idle_content for bind to succeed.
   */
  @NonNull
  public final Space spaceAiWorkflowIdleContent;

  @NonNull
  public final LinearLayout toolAiWorkflowCreate;

  @NonNull
  public final LinearLayout toolAiWorkflowDevice;

  @NonNull
  public final LinearLayout toolAiWorkflowFindDevice;

  @NonNull
  public final LinearLayout toolAiWorkflowPublish;

  @NonNull
  public final TextView tvAiWorkflowCompletion;

  @NonNull
  public final TextView tvAiWorkflowGeneratedNotice;

  @NonNull
  public final TextView tvAiWorkflowProgress;

  @NonNull
  public final TextView tvAiWorkflowStatus;

  @NonNull
  public final TextView tvAiWorkflowStep;

  @NonNull
  public final TextView tvAiWorkflowTitle;

  @NonNull
  public final TextView tvAiWorkflowVoiceHoldHint;

  @NonNull
  public final TextView tvAiWorkflowWaiting;

  /**
   * These three timing fields are typed as plain View, so any view class under their ids is
   * accepted and callers get only the View API without a cast.
   */
  @NonNull
  public final View viewAiWorkflowTimingFast;

  @NonNull
  public final View viewAiWorkflowTimingNormal;

  @NonNull
  public final View viewAiWorkflowTimingSlow;

  /**
   * Parameters are passed positionally from bind, and many share the type TextView or
   * LinearLayout, so swapping two of the same type would still compile but would bind the wrong
   * view to a field.
   */
  private DialogAiWorkflowOverlayBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnAiWorkflowAdd, @NonNull TextView btnAiWorkflowExpand,
      @NonNull ImageButton btnAiWorkflowInputAction, @NonNull TextView btnAiWorkflowMinimize,
      @NonNull ImageButton btnAiWorkflowPause, @NonNull ImageButton btnAiWorkflowSlowDown,
      @NonNull ImageButton btnAiWorkflowSpeedUp, @NonNull TextView btnAiWorkflowStop,
      @NonNull EditText etAiWorkflowCommand, @NonNull LinearLayout layoutAiWorkflowCountdownControls,
      @NonNull LinearLayout layoutAiWorkflowDragHandle,
      @NonNull LinearLayout layoutAiWorkflowMoreTools,
      @NonNull LinearLayout layoutAiWorkflowProgress,
      @NonNull LinearLayout layoutAiWorkflowTimingControls,
      @NonNull TextView promptAiWorkflowFindDevice, @NonNull TextView promptAiWorkflowPublish,
      @NonNull Space spaceAiWorkflowIdleContent, @NonNull LinearLayout toolAiWorkflowCreate,
      @NonNull LinearLayout toolAiWorkflowDevice, @NonNull LinearLayout toolAiWorkflowFindDevice,
      @NonNull LinearLayout toolAiWorkflowPublish, @NonNull TextView tvAiWorkflowCompletion,
      @NonNull TextView tvAiWorkflowGeneratedNotice, @NonNull TextView tvAiWorkflowProgress,
      @NonNull TextView tvAiWorkflowStatus, @NonNull TextView tvAiWorkflowStep,
      @NonNull TextView tvAiWorkflowTitle, @NonNull TextView tvAiWorkflowVoiceHoldHint,
      @NonNull TextView tvAiWorkflowWaiting, @NonNull View viewAiWorkflowTimingFast,
      @NonNull View viewAiWorkflowTimingNormal, @NonNull View viewAiWorkflowTimingSlow) {
    this.rootView = rootView;
    this.btnAiWorkflowAdd = btnAiWorkflowAdd;
    this.btnAiWorkflowExpand = btnAiWorkflowExpand;
    this.btnAiWorkflowInputAction = btnAiWorkflowInputAction;
    this.btnAiWorkflowMinimize = btnAiWorkflowMinimize;
    this.btnAiWorkflowPause = btnAiWorkflowPause;
    this.btnAiWorkflowSlowDown = btnAiWorkflowSlowDown;
    this.btnAiWorkflowSpeedUp = btnAiWorkflowSpeedUp;
    this.btnAiWorkflowStop = btnAiWorkflowStop;
    this.etAiWorkflowCommand = etAiWorkflowCommand;
    this.layoutAiWorkflowCountdownControls = layoutAiWorkflowCountdownControls;
    this.layoutAiWorkflowDragHandle = layoutAiWorkflowDragHandle;
    this.layoutAiWorkflowMoreTools = layoutAiWorkflowMoreTools;
    this.layoutAiWorkflowProgress = layoutAiWorkflowProgress;
    this.layoutAiWorkflowTimingControls = layoutAiWorkflowTimingControls;
    this.promptAiWorkflowFindDevice = promptAiWorkflowFindDevice;
    this.promptAiWorkflowPublish = promptAiWorkflowPublish;
    this.spaceAiWorkflowIdleContent = spaceAiWorkflowIdleContent;
    this.toolAiWorkflowCreate = toolAiWorkflowCreate;
    this.toolAiWorkflowDevice = toolAiWorkflowDevice;
    this.toolAiWorkflowFindDevice = toolAiWorkflowFindDevice;
    this.toolAiWorkflowPublish = toolAiWorkflowPublish;
    this.tvAiWorkflowCompletion = tvAiWorkflowCompletion;
    this.tvAiWorkflowGeneratedNotice = tvAiWorkflowGeneratedNotice;
    this.tvAiWorkflowProgress = tvAiWorkflowProgress;
    this.tvAiWorkflowStatus = tvAiWorkflowStatus;
    this.tvAiWorkflowStep = tvAiWorkflowStep;
    this.tvAiWorkflowTitle = tvAiWorkflowTitle;
    this.tvAiWorkflowVoiceHoldHint = tvAiWorkflowVoiceHoldHint;
    this.tvAiWorkflowWaiting = tvAiWorkflowWaiting;
    this.viewAiWorkflowTimingFast = viewAiWorkflowTimingFast;
    this.viewAiWorkflowTimingNormal = viewAiWorkflowTimingNormal;
    this.viewAiWorkflowTimingSlow = viewAiWorkflowTimingSlow;
  }

  /**
   * Narrows the ViewBinding return type to LinearLayout, so callers can use layout methods on the
   * root without casting.
   */
  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the root is left unattached, and the layout_ attributes on its root element
   * are not turned into layout params until something adds it to a container.
   */
  @NonNull
  public static DialogAiWorkflowOverlayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent, when given, lets the inflater build layout params for the root; attachToParent
   * only decides whether the root is also added to that parent.
   */
  @NonNull
  public static DialogAiWorkflowOverlayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach, so it returns the inflated root itself rather
    // than the parent; attaching is done by hand below, and bind gets the layout's own root either
    // way.
    View root = inflater.inflate(R.layout.dialog_ai_workflow_overlay, parent, false);
    // Passing true with a null parent reaches parent.addView on null and throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    // Lookups search under the inflated root, so whether it was attached to a parent does not
    // change what bind finds.
    return bind(root);
  }

  /**
   * Can be used on a view inflated elsewhere from the same layout, as long as the root is a
   * LinearLayout and all thirty-two ids exist beneath it.
   */
  @NonNull
  public static DialogAiWorkflowOverlayBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // Every lookup that finds nothing breaks out of this labeled block with id still holding the
    // failing id; the success path returns from inside it, so the code after the block runs only
    // on failure.
    missingId: {
      // Lookups run in this fixed order and stop at the first miss: if btn_ai_workflow_add is
      // present but btn_ai_workflow_expand is not, id ends as R.id.btn_ai_workflow_expand and
      // nothing after it is looked up.
      id = R.id.btn_ai_workflow_add;
      TextView btnAiWorkflowAdd = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowAdd == null) {
        break missingId;
      }

      id = R.id.btn_ai_workflow_expand;
      TextView btnAiWorkflowExpand = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowExpand == null) {
        break missingId;
      }

      id = R.id.btn_ai_workflow_input_action;
      ImageButton btnAiWorkflowInputAction = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowInputAction == null) {
        break missingId;
      }

      id = R.id.btn_ai_workflow_minimize;
      TextView btnAiWorkflowMinimize = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowMinimize == null) {
        break missingId;
      }

      id = R.id.btn_ai_workflow_pause;
      ImageButton btnAiWorkflowPause = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowPause == null) {
        break missingId;
      }

      id = R.id.btn_ai_workflow_slow_down;
      ImageButton btnAiWorkflowSlowDown = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowSlowDown == null) {
        break missingId;
      }

      id = R.id.btn_ai_workflow_speed_up;
      ImageButton btnAiWorkflowSpeedUp = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowSpeedUp == null) {
        break missingId;
      }

      id = R.id.btn_ai_workflow_stop;
      TextView btnAiWorkflowStop = ViewBindings.findChildViewById(rootView, id);
      if (btnAiWorkflowStop == null) {
        break missingId;
      }

      id = R.id.et_ai_workflow_command;
      EditText etAiWorkflowCommand = ViewBindings.findChildViewById(rootView, id);
      if (etAiWorkflowCommand == null) {
        break missingId;
      }

      id = R.id.layout_ai_workflow_countdown_controls;
      LinearLayout layoutAiWorkflowCountdownControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiWorkflowCountdownControls == null) {
        break missingId;
      }

      id = R.id.layout_ai_workflow_drag_handle;
      LinearLayout layoutAiWorkflowDragHandle = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiWorkflowDragHandle == null) {
        break missingId;
      }

      id = R.id.layout_ai_workflow_more_tools;
      LinearLayout layoutAiWorkflowMoreTools = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiWorkflowMoreTools == null) {
        break missingId;
      }

      id = R.id.layout_ai_workflow_progress;
      LinearLayout layoutAiWorkflowProgress = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiWorkflowProgress == null) {
        break missingId;
      }

      id = R.id.layout_ai_workflow_timing_controls;
      LinearLayout layoutAiWorkflowTimingControls = ViewBindings.findChildViewById(rootView, id);
      if (layoutAiWorkflowTimingControls == null) {
        break missingId;
      }

      id = R.id.prompt_ai_workflow_find_device;
      TextView promptAiWorkflowFindDevice = ViewBindings.findChildViewById(rootView, id);
      if (promptAiWorkflowFindDevice == null) {
        break missingId;
      }

      id = R.id.prompt_ai_workflow_publish;
      TextView promptAiWorkflowPublish = ViewBindings.findChildViewById(rootView, id);
      if (promptAiWorkflowPublish == null) {
        break missingId;
      }

      // A null here means no view with this id was found under the root; a view with the id but of
      // another class fails at the assignment instead.
      id = R.id.space_ai_workflow_idle_content;
      Space spaceAiWorkflowIdleContent = ViewBindings.findChildViewById(rootView, id);
      if (spaceAiWorkflowIdleContent == null) {
        break missingId;
      }

      id = R.id.tool_ai_workflow_create;
      LinearLayout toolAiWorkflowCreate = ViewBindings.findChildViewById(rootView, id);
      if (toolAiWorkflowCreate == null) {
        break missingId;
      }

      id = R.id.tool_ai_workflow_device;
      LinearLayout toolAiWorkflowDevice = ViewBindings.findChildViewById(rootView, id);
      if (toolAiWorkflowDevice == null) {
        break missingId;
      }

      id = R.id.tool_ai_workflow_find_device;
      LinearLayout toolAiWorkflowFindDevice = ViewBindings.findChildViewById(rootView, id);
      if (toolAiWorkflowFindDevice == null) {
        break missingId;
      }

      id = R.id.tool_ai_workflow_publish;
      LinearLayout toolAiWorkflowPublish = ViewBindings.findChildViewById(rootView, id);
      if (toolAiWorkflowPublish == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_completion;
      TextView tvAiWorkflowCompletion = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowCompletion == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_generated_notice;
      TextView tvAiWorkflowGeneratedNotice = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowGeneratedNotice == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_progress;
      TextView tvAiWorkflowProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowProgress == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_status;
      TextView tvAiWorkflowStatus = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowStatus == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_step;
      TextView tvAiWorkflowStep = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowStep == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_title;
      TextView tvAiWorkflowTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowTitle == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_voice_hold_hint;
      TextView tvAiWorkflowVoiceHoldHint = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowVoiceHoldHint == null) {
        break missingId;
      }

      id = R.id.tv_ai_workflow_waiting;
      TextView tvAiWorkflowWaiting = ViewBindings.findChildViewById(rootView, id);
      if (tvAiWorkflowWaiting == null) {
        break missingId;
      }

      id = R.id.view_ai_workflow_timing_fast;
      View viewAiWorkflowTimingFast = ViewBindings.findChildViewById(rootView, id);
      if (viewAiWorkflowTimingFast == null) {
        break missingId;
      }

      id = R.id.view_ai_workflow_timing_normal;
      View viewAiWorkflowTimingNormal = ViewBindings.findChildViewById(rootView, id);
      if (viewAiWorkflowTimingNormal == null) {
        break missingId;
      }

      id = R.id.view_ai_workflow_timing_slow;
      View viewAiWorkflowTimingSlow = ViewBindings.findChildViewById(rootView, id);
      if (viewAiWorkflowTimingSlow == null) {
        break missingId;
      }

      // The root is cast only after every child lookup succeeds, so a root that is not a
      // LinearLayout throws a ClassCastException rather than the missing-view exception below.
      return new DialogAiWorkflowOverlayBinding((LinearLayout) rootView, btnAiWorkflowAdd,
          btnAiWorkflowExpand, btnAiWorkflowInputAction, btnAiWorkflowMinimize,
          btnAiWorkflowPause, btnAiWorkflowSlowDown, btnAiWorkflowSpeedUp, btnAiWorkflowStop,
          etAiWorkflowCommand, layoutAiWorkflowCountdownControls, layoutAiWorkflowDragHandle,
          layoutAiWorkflowMoreTools, layoutAiWorkflowProgress, layoutAiWorkflowTimingControls,
          promptAiWorkflowFindDevice, promptAiWorkflowPublish, spaceAiWorkflowIdleContent,
          toolAiWorkflowCreate, toolAiWorkflowDevice, toolAiWorkflowFindDevice,
          toolAiWorkflowPublish, tvAiWorkflowCompletion, tvAiWorkflowGeneratedNotice,
          tvAiWorkflowProgress, tvAiWorkflowStatus, tvAiWorkflowStep, tvAiWorkflowTitle,
          tvAiWorkflowVoiceHoldHint, tvAiWorkflowWaiting, viewAiWorkflowTimingFast,
          viewAiWorkflowTimingNormal, viewAiWorkflowTimingSlow);
    }
    // Turns the failing id into its full resource name in package:type/entry form, so the message
    // names the layout id, for example tv_ai_workflow_step, instead of a bare integer.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, which keeps bind's non-null result and all non-null fields
    // true for every caller.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
