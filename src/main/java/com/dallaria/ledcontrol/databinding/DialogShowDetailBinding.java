/*
 * Declares the typed handle for the dialog_show_detail layout, whose views are filled from a
 * DeviceInfo held in the bindable mM. Its static inflate and bind methods delegate to
 * ViewDataBinding, which chooses the concrete subclass for the layout, so callers get an instance
 * of this abstract type with every view field set. setM is left abstract; the subclass stores the
 * value, marks the binding dirty and writes the device fields into the text views on the next
 * binding pass.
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
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.button.MaterialButton;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.DeviceInfo;

/**
 * Abstract because the work of copying DeviceInfo values into views lives in the subclass.
 */
public abstract class DialogShowDetailBinding extends ViewDataBinding {
  @NonNull
  public final MaterialButton btnActDev;

  @NonNull
  public final CardView cardDevice;

  @NonNull
  public final ImageView imgDeviceName;

  @NonNull
  public final LinearLayoutCompat layoutActDev;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  @NonNull
  public final LinearLayoutCompat layoutDetail;

  @NonNull
  public final ConstraintLayout layoutDeviceExp;

  @NonNull
  public final TextView textView2;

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
  public final TextView tvRomSize;

  @NonNull
  public final TextView tvScreen;

  @NonNull
  public final TextView tvSure;

  /**
   * Last value passed to setM, readable through getM; null leaves the bound views empty.
   */
  @Bindable
  protected DeviceInfo mM;

  /**
   * The subclass supplies every view from its mapped bindings array; _localFieldCount tells the
   * base how many observable fields it tracks.
   */
  protected DialogShowDetailBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MaterialButton btnActDev, CardView cardDevice, ImageView imgDeviceName,
      LinearLayoutCompat layoutActDev, LinearLayoutCompat layoutButton,
      LinearLayoutCompat layoutDetail, ConstraintLayout layoutDeviceExp, TextView textView2,
      TextView tvAndroidVersion, TextView tvAppVersion, TextView tvDevActState, TextView tvDevModel,
      TextView tvDevName, TextView tvDevNameEx, TextView tvIp, TextView tvRomSize, TextView tvScreen,
      TextView tvSure) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnActDev = btnActDev;
    this.cardDevice = cardDevice;
    this.imgDeviceName = imgDeviceName;
    this.layoutActDev = layoutActDev;
    this.layoutButton = layoutButton;
    this.layoutDetail = layoutDetail;
    this.layoutDeviceExp = layoutDeviceExp;
    this.textView2 = textView2;
    this.tvAndroidVersion = tvAndroidVersion;
    this.tvAppVersion = tvAppVersion;
    this.tvDevActState = tvDevActState;
    this.tvDevModel = tvDevModel;
    this.tvDevName = tvDevName;
    this.tvDevNameEx = tvDevNameEx;
    this.tvIp = tvIp;
    this.tvRomSize = tvRomSize;
    this.tvScreen = tvScreen;
    this.tvSure = tvSure;
  }

  /**
   * Implementations store the value and schedule a rebind rather than updating views at once.
   */
  public abstract void setM(@Nullable DeviceInfo m);

  @Nullable
  public DeviceInfo getM() {
    return mM;
  }

  @NonNull
  public static DialogShowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component; the four-argument form below does the work.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding, honouring attachToRoot, and the
    // cast is to this type.
    return ViewDataBinding.<DialogShowDetailBinding>inflateInternal(inflater, R.layout.dialog_show_detail, root, attachToRoot, component);
  }

  @NonNull
  public static DialogShowDetailBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment, with the default component.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static DialogShowDetailBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Null parent and false attach, so the returned binding's root is unattached.
    return ViewDataBinding.<DialogShowDetailBinding>inflateInternal(inflater, R.layout.dialog_show_detail, null, false, component);
  }

  public static DialogShowDetailBinding bind(@NonNull View view) {
    // Binds an already inflated view, using the default component.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogShowDetailBinding bind(@NonNull View view, @Nullable Object component) {
    // bind from ViewDataBinding resolves the binding for this layout ID on the given view; the
    // cast expects this layout's binding type.
    return (DialogShowDetailBinding)bind(component, view, R.layout.dialog_show_detail);
  }
}
