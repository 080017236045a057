/*
 * Binds the layout_program_settings_inline layout, a LinearLayout root, to twelve typed child
 * fields: four LinearLayout sections, two SwitchMaterial toggles and six TextViews. The
 * constructor is private, so instances come only from inflate or bind, and inflate builds the
 * views and hands the root to bind. bind resolves every child by ID in a fixed order. It either
 * returns a fully populated binding or throws before any instance exists, so no field is ever
 * null.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;

public final class LayoutProgramSettingsInlineBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, which narrows ViewBinding's View return type to
   * LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout layoutAppendReplace;

  @NonNull
  public final LinearLayout layoutDateRange;

  @NonNull
  public final LinearLayout layoutTimeRange;

  @NonNull
  public final LinearLayout layoutWeekdays;

  @NonNull
  public final SwitchMaterial switchDatePlay;

  @NonNull
  public final SwitchMaterial switchTimePlay;

  @NonNull
  public final TextView tvAppendReplaceSummary;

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
   * Private, so every instance comes from bind after all twelve lookups have succeeded.
   */
  private LayoutProgramSettingsInlineBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout layoutAppendReplace, @NonNull LinearLayout layoutDateRange,
      @NonNull LinearLayout layoutTimeRange, @NonNull LinearLayout layoutWeekdays,
      @NonNull SwitchMaterial switchDatePlay, @NonNull SwitchMaterial switchTimePlay,
      @NonNull TextView tvAppendReplaceSummary, @NonNull TextView tvEndDate,
      @NonNull TextView tvEndTime, @NonNull TextView tvStartDate, @NonNull TextView tvStartTime,
      @NonNull TextView tvWeekdaysSummary) {
    this.rootView = rootView;
    this.layoutAppendReplace = layoutAppendReplace;
    this.layoutDateRange = layoutDateRange;
    this.layoutTimeRange = layoutTimeRange;
    this.layoutWeekdays = layoutWeekdays;
    this.switchDatePlay = switchDatePlay;
    this.switchTimePlay = switchTimePlay;
    this.tvAppendReplaceSummary = tvAppendReplaceSummary;
    this.tvEndDate = tvEndDate;
    this.tvEndTime = tvEndTime;
    this.tvStartDate = tvStartDate;
    this.tvStartTime = tvStartTime;
    this.tvWeekdaysSummary = tvWeekdaysSummary;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no parent-derived layout params and stays detached.
   */
  @NonNull
  public static LayoutProgramSettingsInlineBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutProgramSettingsInlineBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so the inflater returns the layout root rather than the
    // parent. Attaching happens separately below, and a true attachToParent with a null parent
    // throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.layout_program_settings_inline, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutProgramSettingsInlineBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    // id always holds the ID of the lookup in progress, so after a break it names the view that
    // was not found. For example, if layout_date_range is absent, the block stops at the second
    // lookup and the message names that ID, even if later views are missing too.
    missingId: {
      id = R.id.layout_append_replace;
      LinearLayout layoutAppendReplace = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppendReplace == null) {
        break missingId;
      }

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

      // The two switches are looked up as SwitchMaterial. The generic result of findChildViewById
      // is cast to the declared type, so a view with this ID but another type fails with
      // ClassCastException rather than the missing-ID message.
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

      id = R.id.tv_append_replace_summary;
      TextView tvAppendReplaceSummary = ViewBindings.findChildViewById(rootView, id);
      if (tvAppendReplaceSummary == null) {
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

      // The root cast assumes the layout's top element is a LinearLayout; any other root type
      // throws ClassCastException here.
      return new LayoutProgramSettingsInlineBinding((LinearLayout) rootView, layoutAppendReplace,
          layoutDateRange, layoutTimeRange, layoutWeekdays, switchDatePlay, switchTimePlay,
          tvAppendReplaceSummary, tvEndDate, tvEndTime, tvStartDate, tvStartTime, tvWeekdaysSummary);
    }
    // getResourceName turns the numeric ID into a readable package:type/entry name for the
    // message. It throws Resources.NotFoundException if the ID is unknown to these resources.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
