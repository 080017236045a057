/*
 * Declares the typed view fields of the brightness screen and the static entry points that create
 * a binding for it. Every inflate and bind overload funnels into ViewDataBinding's inflateInternal
 * or bind with the brightness layout id. The data binding runtime returns the concrete subclass,
 * whose constructor fills these fields. Overloads without a component argument supply
 * DataBindingUtil's default component.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;

/**
 * Abstract because it carries only the fields and factories. ActivityBrightnessBindingImpl
 * supplies the view mapping and rebinding behavior.
 */
public abstract class ActivityBrightnessBinding extends ViewDataBinding {
  @NonNull
  public final SeekBar brightnessSeekbar;

  @NonNull
  public final TextView brightnessTxt;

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
  public final LinearLayoutCompat layoutText;

  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final LinearLayout show1;

  @NonNull
  public final LinearLayout show2;

  @NonNull
  public final Toolbar toolbarSetup;

  @NonNull
  public final TextView tvDevNameRem;

  @NonNull
  public final TextView tvSwitch;

  /**
   * Each field is assigned once here and never reassigned. _localFieldCount is the number of
   * observable fields the runtime tracks for this layout.
   */
  protected ActivityBrightnessBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SeekBar brightnessSeekbar, TextView brightnessTxt, Button btnSave, TextView devInfoTips,
      TextView devIp, TextView devName, LinearLayout item1, LinearLayoutCompat layoutText,
      View line, RelativeLayout main, LinearLayout show1, LinearLayout show2, Toolbar toolbarSetup,
      TextView tvDevNameRem, TextView tvSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.brightnessSeekbar = brightnessSeekbar;
    this.brightnessTxt = brightnessTxt;
    this.btnSave = btnSave;
    this.devInfoTips = devInfoTips;
    this.devIp = devIp;
    this.devName = devName;
    this.item1 = item1;
    this.layoutText = layoutText;
    this.line = line;
    this.main = main;
    this.show1 = show1;
    this.show2 = show2;
    this.toolbarSetup = toolbarSetup;
    this.tvDevNameRem = tvDevNameRem;
    this.tvSwitch = tvSwitch;
  }

  @NonNull
  public static ActivityBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, so callers without a custom DataBindingComponent need not pass
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout under the given root with the given attach flag and
    // returns the typed binding.
    return ViewDataBinding.<ActivityBrightnessBinding>inflateInternal(inflater, R.layout.activity_brightness, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityBrightnessBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBrightnessBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and no attaching, so the result's root is the layout root itself.
    return ViewDataBinding.<ActivityBrightnessBinding>inflateInternal(inflater, R.layout.activity_brightness, null, false, component);
  }

  @NonNull
  public static ActivityBrightnessBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityBrightnessBinding bind(@NonNull View view, @Nullable Object component) {
    // The base bind creates the binding for this layout id from the view. The cast assumes the
    // view was inflated from the brightness layout.
    return (ActivityBrightnessBinding)bind(component, view, R.layout.activity_brightness);
  }
}
