/*
 * Holds typed references to the views of the dialog_program_settings layout, and resolves them
 * once when the binding is built. Either inflate overload creates the layout and hands its root to
 * bind. bind looks up each required child by id in a fixed order and passes them all to the
 * private constructor, so instances come only from inflate or bind. Every reference is final, so
 * the binding reflects the view tree as it stood when bind ran. A missing child makes bind throw
 * instead of returning a partial binding.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;

/**
 * Implements ViewBinding so code that only knows the interface can still reach the root through
 * getRoot; every other view is read directly from the public final fields.
 */
public final class DialogProgramSettingsBinding implements ViewBinding {
  @NonNull
  private final ScrollView rootView;

  /**
   * Each public field is non-null once constructed, because bind passes the constructor only views
   * it has already checked against null.
   */
  @NonNull
  public final LinearLayout layoutDateRange;

  @NonNull
  public final LinearLayout layoutTimeRange;

  @NonNull
  public final LinearLayout layoutWeekdays;

  @NonNull
  public final RadioButton radioAppend;

  @NonNull
  public final RadioGroup radioAppendReplace;

  @NonNull
  public final RadioButton radioReplace;

  @NonNull
  public final SwitchMaterial switchDatePlay;

  @NonNull
  public final SwitchMaterial switchTimePlay;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvCancelPublish;

  @NonNull
  public final TextView tvConfirm;

  @NonNull
  public final TextView tvDatePlayLabel;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvEndDate;

  @NonNull
  public final TextView tvEndTime;

  @NonNull
  public final TextView tvStartDate;

  @NonNull
  public final TextView tvStartTime;

  @NonNull
  public final TextView tvWeekdaysSummary;

  /**
   * Private, so bind is the only caller; bind has verified every argument, so the constructor
   * stores them without further checks.
   */
  private DialogProgramSettingsBinding(@NonNull ScrollView rootView,
      @NonNull LinearLayout layoutDateRange, @NonNull LinearLayout layoutTimeRange,
      @NonNull LinearLayout layoutWeekdays, @NonNull RadioButton radioAppend,
      @NonNull RadioGroup radioAppendReplace, @NonNull RadioButton radioReplace,
      @NonNull SwitchMaterial switchDatePlay, @NonNull SwitchMaterial switchTimePlay,
      @NonNull TextView tvCancel, @NonNull TextView tvCancelPublish, @NonNull TextView tvConfirm,
      @NonNull TextView tvDatePlayLabel, @NonNull TextView tvDuration, @NonNull TextView tvEndDate,
      @NonNull TextView tvEndTime, @NonNull TextView tvStartDate, @NonNull TextView tvStartTime,
      @NonNull TextView tvWeekdaysSummary) {
    this.rootView = rootView;
    this.layoutDateRange = layoutDateRange;
    this.layoutTimeRange = layoutTimeRange;
    this.layoutWeekdays = layoutWeekdays;
    this.radioAppend = radioAppend;
    this.radioAppendReplace = radioAppendReplace;
    this.radioReplace = radioReplace;
    this.switchDatePlay = switchDatePlay;
    this.switchTimePlay = switchTimePlay;
    this.tvCancel = tvCancel;
    this.tvCancelPublish = tvCancelPublish;
    this.tvConfirm = tvConfirm;
    this.tvDatePlayLabel = tvDatePlayLabel;
    this.tvDuration = tvDuration;
    this.tvEndDate = tvEndDate;
    this.tvEndTime = tvEndTime;
    this.tvStartDate = tvStartDate;
    this.tvStartTime = tvStartTime;
    this.tvWeekdaysSummary = tvWeekdaysSummary;
  }

  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgramSettingsBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes have no container to be resolved against, and
    // the returned root is not attached anywhere until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgramSettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is always told not to attach. parent only supplies layout parameters for the
    // root, and bind therefore always receives the layout's own root; if the parent were returned
    // instead, the ScrollView cast in bind would fail.
    View root = inflater.inflate(R.layout.dialog_program_settings, parent, false);
    if (attachToParent) {
      // attachToParent true requires a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    // Both overloads end here, so a layout that lacks any required id fails at inflation rather
    // than later, at first use of a field.
    return bind(root);
  }

  @NonNull
  public static DialogProgramSettingsBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // The labeled block lets each failed lookup leave with a plain break. Java keeps labels apart
    // from variables, so the String of the same name below does not clash. id needs no initial
    // value because every break follows an assignment; a new check must set id before it can
    // break.
    missingId: {
      // Lookups run in this order and stop at the first null, so only the first missing view is
      // reported; for example, if both tv_cancel and tv_confirm are absent, the message names
      // tv_cancel.
      id = R.id.layout_date_range;
      LinearLayout layoutDateRange = ViewBindings.findChildViewById(rootView, id);
      if (layoutDateRange == null) {
        break missingId;
      }

      id = R.id.layout_time_range;
      LinearLayout layoutTimeRange = ViewBindings.findChildViewById(rootView, id);
      if (layoutTimeRange == null) {
        break missingId;
      }

      id = R.id.layout_weekdays;
      LinearLayout layoutWeekdays = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeekdays == null) {
        break missingId;
      }

      id = R.id.radio_append;
      RadioButton radioAppend = ViewBindings.findChildViewById(rootView, id);
      if (radioAppend == null) {
        break missingId;
      }

      id = R.id.radio_append_replace;
      RadioGroup radioAppendReplace = ViewBindings.findChildViewById(rootView, id);
      if (radioAppendReplace == null) {
        break missingId;
      }

      id = R.id.radio_replace;
      RadioButton radioReplace = ViewBindings.findChildViewById(rootView, id);
      if (radioReplace == null) {
        break missingId;
      }

      id = R.id.switch_date_play;
      SwitchMaterial switchDatePlay = ViewBindings.findChildViewById(rootView, id);
      if (switchDatePlay == null) {
        break missingId;
      }

      id = R.id.switch_time_play;
      SwitchMaterial switchTimePlay = ViewBindings.findChildViewById(rootView, id);
      if (switchTimePlay == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_cancel_publish;
      TextView tvCancelPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelPublish == null) {
        break missingId;
      }

      id = R.id.tv_confirm;
      TextView tvConfirm = ViewBindings.findChildViewById(rootView, id);
      if (tvConfirm == null) {
        break missingId;
      }

      id = R.id.tv_date_play_label;
      TextView tvDatePlayLabel = ViewBindings.findChildViewById(rootView, id);
      if (tvDatePlayLabel == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_end_date;
      TextView tvEndDate = ViewBindings.findChildViewById(rootView, id);
      if (tvEndDate == null) {
        break missingId;
      }

      id = R.id.tv_end_time;
      TextView tvEndTime = ViewBindings.findChildViewById(rootView, id);
      if (tvEndTime == null) {
        break missingId;
      }

      id = R.id.tv_start_date;
      TextView tvStartDate = ViewBindings.findChildViewById(rootView, id);
      if (tvStartDate == null) {
        break missingId;
      }

      id = R.id.tv_start_time;
      TextView tvStartTime = ViewBindings.findChildViewById(rootView, id);
      if (tvStartTime == null) {
        break missingId;
      }

      id = R.id.tv_weekdays_summary;
      TextView tvWeekdaysSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekdaysSummary == null) {
        break missingId;
      }

      // Reached only when all eighteen lookups returned a view.
      return new DialogProgramSettingsBinding((ScrollView) rootView, layoutDateRange,
          layoutTimeRange, layoutWeekdays, radioAppend, radioAppendReplace, radioReplace,
          switchDatePlay, switchTimePlay, tvCancel, tvCancelPublish, tvConfirm, tvDatePlayLabel,
          tvDuration, tvEndDate, tvEndTime, tvStartDate, tvStartTime, tvWeekdaysSummary);
    }
    // Reached only through a break. The full resource name goes into the message, e.g.
    // com.dallaria.ledcontrol:id/tv_confirm.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers of inflate and bind need no catch and the failure
    // surfaces where the binding is created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
