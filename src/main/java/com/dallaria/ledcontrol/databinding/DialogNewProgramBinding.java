/*
 * Holds typed references to the ten views of the dialog_new_program layout under a FrameLayout
 * root: two RadioButtons and their RadioGroup, a TextInputEditText, a button row, four TextViews
 * and one plain View. Both inflate overloads lead into bind. bind resolves every id under the
 * root, and only if all ten are found does it create the instance through the private constructor.
 * After that the views are read through the public final fields or getRoot; nothing else is
 * stored.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dallaria.ledcontrol.R;

public final class DialogNewProgramBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final RadioButton dualRbt;

  @NonNull
  public final TextInputEditText editName;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RadioButton singleRbt;

  @NonNull
  public final TextView tvCancelName;

  @NonNull
  public final TextView tvNewTips;

  @NonNull
  public final TextView tvOkName;

  @NonNull
  public final TextView tvProgramNameLengthTip;

  /**
   * Declared as plain View, so the type gives no widget-specific methods; callers can only use
   * what View offers without casting.
   */
  @NonNull
  public final View viewAiConfirmHighlight;

  private DialogNewProgramBinding(@NonNull FrameLayout rootView, @NonNull RadioButton dualRbt,
      @NonNull TextInputEditText editName, @NonNull LinearLayoutCompat layoutButton,
      @NonNull RadioGroup radioGroup, @NonNull RadioButton singleRbt,
      @NonNull TextView tvCancelName, @NonNull TextView tvNewTips, @NonNull TextView tvOkName,
      @NonNull TextView tvProgramNameLengthTip, @NonNull View viewAiConfirmHighlight) {
    this.rootView = rootView;
    this.dualRbt = dualRbt;
    this.editName = editName;
    this.layoutButton = layoutButton;
    this.radioGroup = radioGroup;
    this.singleRbt = singleRbt;
    this.tvCancelName = tvCancelName;
    this.tvNewTips = tvNewTips;
    this.tvOkName = tvOkName;
    this.tvProgramNameLengthTip = tvProgramNameLengthTip;
    this.viewAiConfirmHighlight = viewAiConfirmHighlight;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogNewProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, so the root is detached and gets no LayoutParams from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogNewProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and calling addView afterwards means the parent only
    // supplies LayoutParams unless the caller sets attachToParent, which then needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.dialog_new_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogNewProgramBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups follow the order below. For example, if radioGroup is missing, dual_rbt, edit_name
      // and layout_button pass, id ends as R.id.radioGroup and the exception names that id.
      id = R.id.dual_rbt;
      RadioButton dualRbt = ViewBindings.findChildViewById(rootView, id);
      if (dualRbt == null) {
        break missingId;
      }

      id = R.id.edit_name;
      TextInputEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      // This id is written in a different style from the others and must match the layout's id
      // exactly, or the lookup fails here.
      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.single_rbt;
      RadioButton singleRbt = ViewBindings.findChildViewById(rootView, id);
      if (singleRbt == null) {
        break missingId;
      }

      id = R.id.tv_cancel_name;
      TextView tvCancelName = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelName == null) {
        break missingId;
      }

      id = R.id.tv_new_tips;
      TextView tvNewTips = ViewBindings.findChildViewById(rootView, id);
      if (tvNewTips == null) {
        break missingId;
      }

      id = R.id.tv_ok_name;
      TextView tvOkName = ViewBindings.findChildViewById(rootView, id);
      if (tvOkName == null) {
        break missingId;
      }

      id = R.id.tv_program_name_length_tip;
      TextView tvProgramNameLengthTip = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramNameLengthTip == null) {
        break missingId;
      }

      // Checked last, so its absence is reported only after the other nine views were found.
      id = R.id.view_ai_confirm_highlight;
      View viewAiConfirmHighlight = ViewBindings.findChildViewById(rootView, id);
      if (viewAiConfirmHighlight == null) {
        break missingId;
      }

      // The root must be a FrameLayout for this cast; another root type throws ClassCastException.
      return new DialogNewProgramBinding((FrameLayout) rootView, dualRbt, editName, layoutButton,
          radioGroup, singleRbt, tvCancelName, tvNewTips, tvOkName, tvProgramNameLengthTip,
          viewAiConfirmHighlight);
    }
    // id still holds the failed lookup, turned into package:type/entry text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
