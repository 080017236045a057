/*
 * Declares the data-binding base for the item_screen layout. It holds one MaterialCheckBox
 * reference and a bindable ScreenInfo variable whose setter is left abstract for a generated
 * subclass. The inflate and bind factories all delegate to ViewDataBinding with
 * R.layout.item_screen; the overloads without a component use DataBindingUtil.getDefaultComponent.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.ScreenInfo;

@SuppressWarnings("unchecked")
public abstract class ItemScreenBinding extends ViewDataBinding {
  @NonNull
  public final MaterialCheckBox checkDevice;

  /**
   * Null until setM is called. getM returns it unchanged, and subclasses read it when binding.
   */
  @Bindable
  protected ScreenInfo mM;

  /**
   * _localFieldCount is handed straight to ViewDataBinding, which sizes its tracking of observable
   * fields from it.
   */
  protected ItemScreenBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialCheckBox checkDevice) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkDevice = checkDevice;
  }

  @Nullable
  public ScreenInfo getM() {
    return mM;
  }

  /**
   * A subclass supplies the body, which stores the value and marks the binding for rebinding.
   */
  public abstract void setM(@Nullable ScreenInfo m);

  @NonNull
  public static ItemScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Passes the caller's parent and attach flag through to inflateInternal, which inflates
    // item_screen and returns the typed binding.
    return ViewDataBinding.<ItemScreenBinding>inflateInternal(inflater, R.layout.item_screen, root, attachToRoot, component);
  }

  @NonNull
  public static ItemScreenBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemScreenBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and attach false, so the root is returned detached.
    return ViewDataBinding.<ItemScreenBinding>inflateInternal(inflater, R.layout.item_screen, null, false, component);
  }

  public static ItemScreenBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemScreenBinding bind(@NonNull View view, @Nullable Object component) {
    // Narrows the ViewDataBinding returned by the inherited bind. The view must come from
    // R.layout.item_screen for the cast to hold.
    return (ItemScreenBinding)bind(component, view, R.layout.item_screen);
  }
}
