/*
 * Declares the typed view references and the DeviceInfo variable for the item_devices layout, and
 * leaves setM and the binding logic to a concrete subclass. Instances come from inflate or bind.
 * The overloads without a component pass DataBindingUtil's default component to the deprecated
 * ones, which hand R.layout.item_devices to ViewDataBinding. The twenty-one view fields are public
 * and final, so callers can use the views directly but cannot replace them.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.DeviceInfo;

public abstract class ItemDevicesBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnActDev;

  @NonNull
  public final MaterialButton btnChangeName;

  @NonNull
  public final CardView cardDevice;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView imgDeviceExp;

  @NonNull
  public final ImageView imgDeviceName;

  @NonNull
  public final LinearLayoutCompat layoutActDev;

  @NonNull
  public final LinearLayoutCompat layoutDetail;

  @NonNull
  public final LinearLayout layoutIdentifier;

  @NonNull
  public final LinearLayoutCompat layoutName;

  @NonNull
  public final ConstraintLayout layoutPutaway;

  @NonNull
  public final TextView tvAndroidVersion;

  @NonNull
  public final TextView tvAppVersion;

  @NonNull
  public final TextView tvDevActState;

  @NonNull
  public final TextView tvDevModel;

  @NonNull
  public final TextView tvDevName;

  @NonNull
  public final TextView tvDevNameEx;

  @NonNull
  public final TextView tvIp;

  @NonNull
  public final TextView tvMac;

  @NonNull
  public final TextView tvRomSize;

  @NonNull
  public final TextView tvScreen;

  /**
   * Holds the DeviceInfo last passed to setM. The base class never assigns it, and getM returns it
   * as stored.
   */
  @Bindable
  protected DeviceInfo mM;

  /**
   * Only stores the views the subclass located. Several parameters share a type, so the subclass's
   * super call must keep this exact order; a swapped pair compiles but points a field at the wrong
   * view.
   */
  protected ItemDevicesBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnActDev, MaterialButton btnChangeName, CardView cardDevice,
      ImageView imageView, ImageView imgDeviceExp, ImageView imgDeviceName,
      LinearLayoutCompat layoutActDev, LinearLayoutCompat layoutDetail,
      LinearLayout layoutIdentifier, LinearLayoutCompat layoutName,
      ConstraintLayout layoutPutaway, TextView tvAndroidVersion, TextView tvAppVersion,
      TextView tvDevActState, TextView tvDevModel, TextView tvDevName, TextView tvDevNameEx,
      TextView tvIp, TextView tvMac, TextView tvRomSize, TextView tvScreen) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActDev = btnActDev;
    this.btnChangeName = btnChangeName;
    this.cardDevice = cardDevice;
    this.imageView = imageView;
    this.imgDeviceExp = imgDeviceExp;
    this.imgDeviceName = imgDeviceName;
    this.layoutActDev = layoutActDev;
    this.layoutDetail = layoutDetail;
    this.layoutIdentifier = layoutIdentifier;
    this.layoutName = layoutName;
    this.layoutPutaway = layoutPutaway;
    this.tvAndroidVersion = tvAndroidVersion;
    this.tvAppVersion = tvAppVersion;
    this.tvDevActState = tvDevActState;
    this.tvDevModel = tvDevModel;
    this.tvDevName = tvDevName;
    this.tvDevNameEx = tvDevNameEx;
    this.tvIp = tvIp;
    this.tvMac = tvMac;
    this.tvRomSize = tvRomSize;
    this.tvScreen = tvScreen;
  }

  public abstract void setM(@Nullable DeviceInfo m);

  @Nullable
  public DeviceInfo getM() {
    return mM;
  }

  /**
   * attachToRoot is forwarded, so with a non-null parent and true, the new root is added to that
   * parent.
   */
  @NonNull
  public static ItemDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // ViewDataBinding inflates R.layout.item_devices and returns the binding registered for that
    // layout, typed as this class.
    return ViewDataBinding.<ItemDevicesBinding>inflateInternal(inflater, R.layout.item_devices, root, attachToRoot, component);
  }

  @NonNull
  public static ItemDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ItemDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates with no parent and never attaches, so the caller must add the returned root to a
    // view hierarchy itself.
    return ViewDataBinding.<ItemDevicesBinding>inflateInternal(inflater, R.layout.item_devices, null, false, component);
  }

  public static ItemDevicesBinding bind(@NonNull View view) {
    // Binds a root view that was inflated elsewhere, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ItemDevicesBinding bind(@NonNull View view, @Nullable Object component) {
    // Looks up the binding for the root by layout id. The cast narrows the generic result to this
    // type.
    return (ItemDevicesBinding)bind(component, view, R.layout.item_devices);
  }
}
