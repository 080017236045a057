/*
 * Declares the data-binding holder for the activity_server_info_setup layout: public final fields
 * for its views plus a bindable ServerInfo variable. The class is abstract, so a concrete subclass
 * supplies setServerinfo. The static inflate and bind overloads build or wrap the view tree
 * through ViewDataBinding and return it typed as this class. Overloads without a component
 * argument use DataBindingUtil's default component, while those that take one explicitly are
 * deprecated.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.ServerInfo;

public abstract class ActivityServerInfoSetupBinding extends ViewDataBinding {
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
  public final LinearLayoutCompat layoutText;

  @NonNull
  public final View line;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final RadioButton rbLocal;

  @NonNull
  public final RadioGroup rbWorkType;

  @NonNull
  public final RadioButton rbYun;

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
   * Protected so the implementing subclass can assign it; getServerinfo only reads it, so it is
   * null until something stores a value.
   */
  @Bindable
  protected ServerInfo mServerinfo;

  /**
   * Receives views already resolved by the data-binding machinery; the component, root and
   * _localFieldCount pass unchanged to ViewDataBinding, and only field storage happens here.
   */
  protected ActivityServerInfoSetupBinding(Object _bindingComponent, View _root, int _localFieldCount,
      Button btnSave, TextView devInfoTips, TextView devIp, TextView devName, LinearLayout item1,
      LinearLayout item2, LinearLayout item3, LinearLayoutCompat layoutText, View line,
      RelativeLayout main, RadioButton rbLocal, RadioGroup rbWorkType, RadioButton rbYun,
      LinearLayout show1, LinearLayout show2, Toolbar toolbarSetup, TextView tvDevNameRem,
      TextView tvSwitch) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnSave = btnSave;
    this.devInfoTips = devInfoTips;
    this.devIp = devIp;
    this.devName = devName;
    this.item1 = item1;
    this.item2 = item2;
    this.item3 = item3;
    this.layoutText = layoutText;
    this.line = line;
    this.main = main;
    this.rbLocal = rbLocal;
    this.rbWorkType = rbWorkType;
    this.rbYun = rbYun;
    this.show1 = show1;
    this.show2 = show2;
    this.toolbarSetup = toolbarSetup;
    this.tvDevNameRem = tvDevNameRem;
    this.tvSwitch = tvSwitch;
  }

  /**
   * Abstract, so the concrete binding decides how the value is stored and applied to the layout;
   * null is accepted.
   */
  public abstract void setServerinfo(@Nullable ServerInfo serverinfo);

  @Nullable
  public ServerInfo getServerinfo() {
    return mServerinfo;
  }

  @NonNull
  public static ActivityServerInfoSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with DataBindingUtil's default component, so callers of this overload never supply
    // one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityServerInfoSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the activity_server_info_setup layout into root, attaching it only
    // when attachToRoot is true, and returns the binding created for that layout.
    return ViewDataBinding.<ActivityServerInfoSetupBinding>inflateInternal(inflater, R.layout.activity_server_info_setup, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityServerInfoSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Parentless inflate using the default component; the deprecated overload below passes null
    // and false, so the view is never attached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityServerInfoSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Same path as the three-argument form, with no parent and no attachment.
    return ViewDataBinding.<ActivityServerInfoSetupBinding>inflateInternal(inflater, R.layout.activity_server_info_setup, null, false, component);
  }

  public static ActivityServerInfoSetupBinding bind(@NonNull View view) {
    // Wraps an already-inflated view using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityServerInfoSetupBinding bind(@NonNull View view, @Nullable Object component) {
    // ViewDataBinding's bind returns a base-typed binding for the given layout ID, which is cast
    // here to this class.
    return (ActivityServerInfoSetupBinding)bind(component, view, R.layout.activity_server_info_setup);
  }
}
