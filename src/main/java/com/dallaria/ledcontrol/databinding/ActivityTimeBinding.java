/*
 * Holds typed references to the 33 views of the activity_time layout and offers static factories
 * that inflate or bind that layout through the data-binding base class. Each inflate and bind
 * overload without a component argument fetches DataBindingUtil.getDefaultComponent() and forwards
 * to the deprecated overload that takes one, which calls into ViewDataBinding. The class is
 * abstract: the object returned is whatever the base class creates for the layout, cast to this
 * type, and a subclass must supply every view in the constructor's parameter order.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;

/**
 * Silences the deprecation warnings from the deprecated overloads declared and called below.
 */
@SuppressWarnings("deprecation")
public abstract class ActivityTimeBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final TextView devInfoTips;

  @NonNull
  public final TextView devIp;

  @NonNull
  public final TextView devName;

  @NonNull
  public final LinearLayout item1;

  @NonNull
  public final LinearLayout item2;

  @NonNull
  public final LinearLayout item3;

  @NonNull
  public final LinearLayout item4;

  @NonNull
  public final LinearLayout item5;

  @NonNull
  public final LinearLayout item6;

  @NonNull
  public final ImageView ivSetDateArrow;

  @NonNull
  public final ImageView ivSetTimeArrow;

  @NonNull
  public final ImageView ivTimezoneArrow;

  @NonNull
  public final LinearLayoutCompat layoutText;

  @NonNull
  public final LinearLayout layoutTimeSetup;

  @NonNull
  public final View line;

  @NonNull
  public final TextView llSetup;

  /**
   * Root of the layout; ActivityTimeBindingImpl passes slot 0 here.
   */
  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout show1;

  @NonNull
  public final LinearLayout show2;

  /**
   * The three switches are only exposed; nothing in this class reads or sets their checked state.
   */
  @NonNull
  public final SwitchMaterial switchAutomatic;

  @NonNull
  public final SwitchMaterial switchAutomaticSetup;

  @NonNull
  public final SwitchMaterial switchEnableCheck;

  @NonNull
  public final TextView timeTxt;

  @NonNull
  public final Toolbar toolbarSetup;

  @NonNull
  public final TextView tvDevNameRem;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final TextView txtDate;

  @NonNull
  public final TextView txtEnableCheck;

  @NonNull
  public final TextView txtSetDate;

  @NonNull
  public final TextView txtSetTime;

  @NonNull
  public final TextView txtTime;

  @NonNull
  public final TextView txtTimezone;

  /**
   * Parameters run in alphabetical order of field name, not layout order; a subclass passing views
   * by position must keep that order, or two views of the same type silently land in each other's
   * fields.
   */
  protected ActivityTimeBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSave, TextView devInfoTips, TextView devIp, TextView devName, LinearLayout item1,
      LinearLayout item2, LinearLayout item3, LinearLayout item4, LinearLayout item5,
      LinearLayout item6, ImageView ivSetDateArrow, ImageView ivSetTimeArrow,
      ImageView ivTimezoneArrow, LinearLayoutCompat layoutText, LinearLayout layoutTimeSetup,
      View line, TextView llSetup, RelativeLayout main, LinearLayout show1, LinearLayout show2,
      SwitchMaterial switchAutomatic, SwitchMaterial switchAutomaticSetup,
      SwitchMaterial switchEnableCheck, TextView timeTxt, Toolbar toolbarSetup,
      TextView tvDevNameRem, TextView tvSwitch, TextView txtDate, TextView txtEnableCheck,
      TextView txtSetDate, TextView txtSetTime, TextView txtTime, TextView txtTimezone) {
    // _localFieldCount tells the base class how many observed objects this binding tracks.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.devInfoTips = devInfoTips;
    this.devIp = devIp;
    this.devName = devName;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.item4 = item4;
    this.item5 = item5;
    this.item6 = item6;
    this.ivSetDateArrow = ivSetDateArrow;
    this.ivSetTimeArrow = ivSetTimeArrow;
    this.ivTimezoneArrow = ivTimezoneArrow;
    this.layoutText = layoutText;
    this.layoutTimeSetup = layoutTimeSetup;
    this.line = line;
    this.llSetup = llSetup;
    this.main = main;
    this.show1 = show1;
    this.show2 = show2;
    this.switchAutomatic = switchAutomatic;
    this.switchAutomaticSetup = switchAutomaticSetup;
    this.switchEnableCheck = switchEnableCheck;
    this.timeTxt = timeTxt;
    this.toolbarSetup = toolbarSetup;
    this.tvDevNameRem = tvDevNameRem;
    this.tvSwitch = tvSwitch;
    this.txtDate = txtDate;
    this.txtEnableCheck = txtEnableCheck;
    this.txtSetDate = txtSetDate;
    this.txtSetTime = txtSetTime;
    this.txtTime = txtTime;
    this.txtTimezone = txtTimezone;
  }

  @NonNull
  public static ActivityTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Forwards root and attachToRoot unchanged; only the component is filled in.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // The cast assumes the binding created for R.layout.activity_time is of this type.
    return (ActivityTimeBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, R.layout.activity_time, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTimeBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and without attaching, as the null and false in the overload below
    // show.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    return (ActivityTimeBinding)ViewDataBinding.<ViewDataBinding>inflateInternal(inflater, R.layout.activity_time, null, false, component);
  }

  @NonNull
  public static ActivityTimeBinding bind(@NonNull View view) {
    // Binds a view tree already inflated from activity_time instead of inflating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityTimeBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id lets the base class pick the binding that matches this layout.
    return (ActivityTimeBinding)bind(component, view, R.layout.activity_time);
  }
}
