/*
 * Holds typed references to the views of the activity_timezone layout: a LinearLayout root, a
 * RecyclerView and a Toolbar. The static inflate and bind methods are the only ways shown to
 * obtain an instance. Each overload without a component argument fills in DataBindingUtil's
 * default component and forwards to its deprecated twin, which hands the layout id to
 * ViewDataBinding. The class is abstract, so the object returned is a concrete subclass that the
 * data binding runtime builds for this layout.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.R;

public abstract class ActivityTimezoneBinding extends ViewDataBinding {
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final RecyclerView rvTimezone;

  @NonNull
  public final Toolbar toolbarSetup;

  /**
   * Fields are final and set only here. _localFieldCount is passed up unchanged, and
   * ViewDataBinding sizes its table of observed fields from it.
   */
  protected ActivityTimezoneBinding(Object _bindingComponent, View _root, int _localFieldCount,
      LinearLayout main, RecyclerView rvTimezone, Toolbar toolbarSetup) {
    super(_bindingComponent, _root, _localFieldCount);
    this.main = main;
    this.rvTimezone = rvTimezone;
    this.toolbarSetup = toolbarSetup;
  }

  @NonNull
  public static ActivityTimezoneBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object; {@link #inflate(LayoutInflater, ViewGroup, boolean)}
   * passes the default one.
   */
  @NonNull
  @Deprecated
  public static ActivityTimezoneBinding inflate(@NonNull LayoutInflater inflater, ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false, the inflater still uses root for layout parameters but does not add
    // the new view to it.
    return ViewDataBinding.<ActivityTimezoneBinding>inflateInternal(inflater, R.layout.activity_timezone, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityTimezoneBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object; {@link #inflate(LayoutInflater)} passes the default
   * one.
   */
  @NonNull
  @Deprecated
  public static ActivityTimezoneBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No parent is given, so the root view gets no layout parameters from a container and stays
    // detached.
    return ViewDataBinding.<ActivityTimezoneBinding>inflateInternal(inflater, R.layout.activity_timezone, null, false, component);
  }

  public static ActivityTimezoneBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  /**
   * Takes the binding component as an Object; {@link #bind(View)} passes the default one.
   */
  @Deprecated
  public static ActivityTimezoneBinding bind(@NonNull View view, @Nullable Object component) {
    // The layout id tells the runtime which binding to build for the existing view, and the result
    // is cast back to this type.
    return (ActivityTimezoneBinding)bind(component, view, R.layout.activity_timezone);
  }
}
