/*
 * Declares the typed view references and the DeviceInfo variable for the item_devices_2 layout,
 * and leaves setM and the actual binding work to a concrete subclass. Callers get an instance
 * through inflate or bind. The overloads without a component pass DataBindingUtil's default
 * component to the deprecated overloads, which hand the layout id to ViewDataBinding so that it
 * creates the matching binding object. After creation, passing a DeviceInfo to setM is what fills
 * the views.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.DeviceInfo;

public abstract class ItemDevices2Binding extends ViewDataBinding {
  @NonNull
  public final TextView checkDevice;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgDeviceName;

  @NonNull
  public final ImageView imgExp;

  @NonNull
  public final ConstraintLayout layoutHead;

  @NonNull
  public final ConstraintLayout layoutPutaway;

  @NonNull
  public final androidx.appcompat.widget.LinearLayoutCompat layoutSelectDetail;

  @NonNull
  public final TextView tvAndroidVersion;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvDevModel;

  @NonNull
  public final TextView tvDevNameEx;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvRomSize;

  @NonNull
  public final TextView tvScreen;

  /**
   * Starts null, and only setM in the subclass assigns it. getM returns it as stored.
   */
  @Bindable
  protected DeviceInfo mM;

  /**
   * Only stores views that the subclass has already located. The local field count tells
   * ViewDataBinding how many observable fields it tracks.
   */
  protected ItemDevices2Binding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView checkDevice, ImageView imageView, ImageView imgDeviceName, ImageView imgExp,
      ConstraintLayout layoutHead, ConstraintLayout layoutPutaway,
      LinearLayoutCompat layoutSelectDetail, TextView tvAndroidVersion, TextView tvAppVersion,
      TextView tvDevModel, TextView tvDevNameEx, TextView tvIp, TextView tvRomSize,
      TextView tvScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.checkDevice = checkDevice;
    this.imageView = imageView;
    this.imgDeviceName = imgDeviceName;
    this.imgExp = imgExp;
    this.layoutHead = layoutHead;
    this.layoutPutaway = layoutPutaway;
    this.layoutSelectDetail = layoutSelectDetail;
    this.tvAndroidVersion = tvAndroidVersion;
    this.tvAppVersion = tvAppVersion;
    this.tvDevModel = tvDevModel;
    this.tvDevNameEx = tvDevNameEx;
    this.tvIp = tvIp;
    this.tvRomSize = tvRomSize;
    this.tvScreen = tvScreen;
  }

  public abstract void setM(@Nullable DeviceInfo m);

  @Nullable
  public DeviceInfo getM() {
    return mM;
  }

  @NonNull
  public static ItemDevices2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDevices2Binding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates R.layout.item_devices_2 and returns the binding registered for that
    // layout, typed as this class.
    return ViewDataBinding.<ItemDevices2Binding>inflateInternal(inflater, R.layout.item_devices_2, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDevices2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDevices2Binding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Never attaches: the root is inflated with a null parent, so no parent's layout params are
    // applied to it.
    return ViewDataBinding.<ItemDevices2Binding>inflateInternal(inflater, R.layout.item_devices_2, null, false, component);
  }

  public static ItemDevices2Binding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDevices2Binding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the given root by layout id. The cast narrows the generic result to
    // this type.
    return (ItemDevices2Binding)bind(component, view, R.layout.item_devices_2);
  }
}
