/*
 * Holds typed references to the dialog_on_off_plan layout under a LinearLayout root: eight
 * CheckBoxes, a RadioGroup with two RadioButtons, a TimePicker and an inner LinearLayout. Both
 * inflate overloads end in bind. bind resolves each of the thirteen ids under the root and builds
 * the object through the private constructor only when every one is present. The views are then
 * reached through the public final fields or getRoot, and the class keeps no other state.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogOnOffPlanBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * The seven day boxes and everyDay are independent fields; nothing here links them, so any
   * syncing between them is up to the caller.
   */
  @NonNull
  public final CheckBox everyDay;

  @NonNull
  public final CheckBox friday;

  @NonNull
  public final CheckBox monday;

  @NonNull
  public final LinearLayout planLayout;

  @NonNull
  public final RadioGroup planType;

  @NonNull
  public final RadioButton powerOn;

  @NonNull
  public final CheckBox saturday;

  @NonNull
  public final RadioButton shutDown;

  @NonNull
  public final CheckBox sunday;

  @NonNull
  public final CheckBox thursday;

  @NonNull
  public final TimePicker timePicker;

  @NonNull
  public final CheckBox tuesday;

  @NonNull
  public final CheckBox wednesday;

  private DialogOnOffPlanBinding(@NonNull LinearLayout rootView, @NonNull CheckBox everyDay,
      @NonNull CheckBox friday, @NonNull CheckBox monday, @NonNull LinearLayout planLayout,
      @NonNull RadioGroup planType, @NonNull RadioButton powerOn, @NonNull CheckBox saturday,
      @NonNull RadioButton shutDown, @NonNull CheckBox sunday, @NonNull CheckBox thursday,
      @NonNull TimePicker timePicker, @NonNull CheckBox tuesday, @NonNull CheckBox wednesday) {
    this.rootView = rootView;
    this.everyDay = everyDay;
    this.friday = friday;
    this.monday = monday;
    this.planLayout = planLayout;
    this.planType = planType;
    this.powerOn = powerOn;
    this.saturday = saturday;
    this.shutDown = shutDown;
    this.sunday = sunday;
    this.thursday = thursday;
    this.timePicker = timePicker;
    this.tuesday = tuesday;
    this.wednesday = wednesday;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOnOffPlanBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root is detached and gets no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOnOffPlanBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the parent only supplies LayoutParams; addView below runs only on
    // request, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.dialog_on_off_plan, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOnOffPlanBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in the written order, which is not weekday order: friday is checked before
      // monday. For example, a layout lacking both monday and sunday fails at monday, since it
      // comes first, and only monday is named.
      id = R.id.every_day;
      CheckBox everyDay = ViewBindings.findChildViewById(rootView, id);
      if (everyDay == null) {
        break missingId;
      }

      id = R.id.friday;
      CheckBox friday = ViewBindings.findChildViewById(rootView, id);
      if (friday == null) {
        break missingId;
      }

      id = R.id.monday;
      CheckBox monday = ViewBindings.findChildViewById(rootView, id);
      if (monday == null) {
        break missingId;
      }

      // plan_layout and the root are both LinearLayouts but separate objects: the root is cast,
      // this one is found by id.
      id = R.id.plan_layout;
      LinearLayout planLayout = ViewBindings.findChildViewById(rootView, id);
      if (planLayout == null) {
        break missingId;
      }

      id = R.id.plan_type;
      RadioGroup planType = ViewBindings.findChildViewById(rootView, id);
      if (planType == null) {
        break missingId;
      }

      id = R.id.power_on;
      RadioButton powerOn = ViewBindings.findChildViewById(rootView, id);
      if (powerOn == null) {
        break missingId;
      }

      id = R.id.saturday;
      CheckBox saturday = ViewBindings.findChildViewById(rootView, id);
      if (saturday == null) {
        break missingId;
      }

      id = R.id.shut_down;
      RadioButton shutDown = ViewBindings.findChildViewById(rootView, id);
      if (shutDown == null) {
        break missingId;
      }

      id = R.id.sunday;
      CheckBox sunday = ViewBindings.findChildViewById(rootView, id);
      if (sunday == null) {
        break missingId;
      }

      id = R.id.thursday;
      CheckBox thursday = ViewBindings.findChildViewById(rootView, id);
      if (thursday == null) {
        break missingId;
      }

      // A missing time_picker is reported only after the eleven views above were found.
      id = R.id.time_picker;
      TimePicker timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.tuesday;
      CheckBox tuesday = ViewBindings.findChildViewById(rootView, id);
      if (tuesday == null) {
        break missingId;
      }

      id = R.id.wednesday;
      CheckBox wednesday = ViewBindings.findChildViewById(rootView, id);
      if (wednesday == null) {
        break missingId;
      }

      // The root must be a LinearLayout for this cast; any other root type throws
      // ClassCastException.
      return new DialogOnOffPlanBinding((LinearLayout) rootView, everyDay, friday, monday,
          planLayout, planType, powerOn, saturday, shutDown, sunday, thursday, timePicker, tuesday,
          wednesday);
    }
    // id still holds the failed lookup, turned into package:type/entry text for the exception
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
