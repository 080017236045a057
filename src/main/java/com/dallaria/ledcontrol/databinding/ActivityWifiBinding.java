/*
 * Exposes the views of the activity_wifi layout as public final fields under a RelativeLayout
 * named main: buttons, text labels, a spinner, a password EditText, a toolbar, several container
 * layouts and a plain View. A subclass passes the found views into the protected constructor. The
 * static inflate and bind methods let the data binding runtime build that subclass for the layout.
 * Overloads without a component argument use DataBindingUtil's default component and forward to
 * the deprecated versions, so every creation path ends in inflateInternal or the inherited bind.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;

/**
 * The class is abstract, so instances come only from a subclass that fills every field through the
 * constructor.
 */
public abstract class ActivityWifiBinding extends ViewDataBinding {
  @NonNull
  public final Button btnSave;

  @NonNull
  public final Button btnScanWifi;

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
  public final LinearLayoutCompat layoutText;

  /**
   * The field is typed as View rather than a widget subclass, so only View methods are available
   * on it without a cast.
   */
  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout show1;

  @NonNull
  public final LinearLayout show2;

  @NonNull
  public final Spinner spinnerWifi;

  @NonNull
  public final Toolbar toolbarSetup;

  @NonNull
  public final TextView tvDevNameRem;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final EditText wifiPwd;

  @NonNull
  public final TextView wifiTyp;

  /**
   * Views are passed by position, and several share a type: nine are LinearLayout or TextView.
   * Swapping two TextView arguments in a subclass's super call would still compile but would bind
   * the wrong views, so the argument order must match this parameter list exactly.
   */
  protected ActivityWifiBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSave, Button btnScanWifi, TextView devInfoTips, TextView devIp, TextView devName,
      LinearLayout item1, LinearLayout item2, LinearLayout item3, LinearLayoutCompat layoutText,
      View line, RelativeLayout main, LinearLayout show1, LinearLayout show2, Spinner spinnerWifi,
      Toolbar toolbarSetup, TextView tvDevNameRem, TextView tvSwitch, EditText wifiPwd,
      TextView wifiTyp) {
    // _localFieldCount sizes ViewDataBinding's table of observed fields. A subclass with no
    // observable variables passes zero.
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.btnScanWifi = btnScanWifi;
    this.devInfoTips = devInfoTips;
    this.devIp = devIp;
    this.devName = devName;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.layoutText = layoutText;
    this.line = line;
    this.main = main;
    this.show1 = show1;
    this.show2 = show2;
    this.spinnerWifi = spinnerWifi;
    this.toolbarSetup = toolbarSetup;
    this.tvDevNameRem = tvDevNameRem;
    this.tvSwitch = tvSwitch;
    this.wifiPwd = wifiPwd;
    this.wifiTyp = wifiTyp;
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object; {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   * passes the default one.
   */
  @NonNull
  @Deprecated
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // The call routes through ViewDataBinding so the runtime maps the inflated views to the
    // binding for activity_wifi. The type argument fixes the return type to this class.
    return ViewDataBinding.<ActivityWifiBinding>inflateInternal(inflater, R.layout.activity_wifi, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object; {@link #inflate(LayoutInflater)} passes the default
   * one.
   */
  @NonNull
  @Deprecated
  public static ActivityWifiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // This is the same path with no parent and no attachment, so the new tree is returned
    // detached.
    return ViewDataBinding.<ActivityWifiBinding>inflateInternal(inflater, R.layout.activity_wifi, null, false, component);
  }

  public static ActivityWifiBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object; {@link #bind(View)} passes the default one.
   */
  @Deprecated
  public static ActivityWifiBinding bind(@NonNull View view, @Nullable Object component) {
    // The view is not inflated again; its existing views are bound. The cast holds only when the
    // view really comes from the activity_wifi layout.
    return (ActivityWifiBinding)bind(component, view, R.layout.activity_wifi);
  }
}
