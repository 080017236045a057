/*
 * Binds the device-setup layout to typed fields: a toolbar, info texts, a divider, a row
 * container, and four image views named for light, server info, time and Wi-Fi setup. inflate
 * creates the tree and hands its root to bind. bind looks up ten children by id in a fixed order
 * and throws on the first one that is absent. The root RelativeLayout is exposed twice, through
 * getRoot and through the main field.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * Immutable after construction. Every field is non-null, because bind refuses to build the object
 * when a lookup fails.
 */
public final class ActivityDeviceSetupBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView devInfoTips;

  @NonNull
  public final LinearLayoutCompat layoutText;

  @NonNull
  public final ImageView lightSetup;

  @NonNull
  public final View line;

  @NonNull
  public final LinearLayout line1;

  @NonNull
  public final RelativeLayout main;

  @NonNull
  public final ImageView serverInfoSetup;

  @NonNull
  public final ImageView timeSetup;

  @NonNull
  public final Toolbar toolbarSetup;

  @NonNull
  public final TextView tvDevNameRem;

  @NonNull
  public final TextView tvSwitch;

  @NonNull
  public final ImageView wifiSetup;

  /**
   * Private, so instances come only from bind, which ensures every view argument was found.
   */
  private ActivityDeviceSetupBinding(@NonNull RelativeLayout rootView,
      @NonNull TextView devInfoTips, @NonNull LinearLayoutCompat layoutText,
      @NonNull ImageView lightSetup, @NonNull View line, @NonNull LinearLayout line1,
      @NonNull RelativeLayout main, @NonNull ImageView serverInfoSetup,
      @NonNull ImageView timeSetup, @NonNull Toolbar toolbarSetup, @NonNull TextView tvDevNameRem,
      @NonNull TextView tvSwitch, @NonNull ImageView wifiSetup) {
    this.rootView = rootView;
    this.devInfoTips = devInfoTips;
    this.layoutText = layoutText;
    this.lightSetup = lightSetup;
    this.line = line;
    this.line1 = line1;
    this.main = main;
    this.serverInfoSetup = serverInfoSetup;
    this.timeSetup = timeSetup;
    this.toolbarSetup = toolbarSetup;
    this.tvDevNameRem = tvDevNameRem;
    this.tvSwitch = tvSwitch;
    this.wifiSetup = wifiSetup;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with no parent and no attaching, which leaves the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDeviceSetupBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so the return value is the layout root that bind expects. parent
    // only contributes the layout params.
    View root = inflater.inflate(R.layout.activity_device_setup, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true, or addView throws
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDeviceSetupBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // The labeled block gives every failed lookup a single exit. id always holds the id of the
    // view being sought, so the code after the block can name it.
    missingId: {
      id = R.id.dev_info_tips;
      TextView devInfoTips = ViewBindings.findChildViewById(rootView, id);
      if (devInfoTips == null) {
        break missingId;
      }

      id = R.id.layout_text;
      LinearLayoutCompat layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = R.id.light_setup;
      ImageView lightSetup = ViewBindings.findChildViewById(rootView, id);
      if (lightSetup == null) {
        break missingId;
      }

      id = R.id.line;
      View line = ViewBindings.findChildViewById(rootView, id);
      if (line == null) {
        break missingId;
      }

      id = R.id.line1;
      LinearLayout line1 = ViewBindings.findChildViewById(rootView, id);
      if (line1 == null) {
        break missingId;
      }

      // main is not looked up: the root view itself is used, so main and getRoot refer to the same
      // object. A root that is not a RelativeLayout fails here with ClassCastException before the
      // later lookups run.
      RelativeLayout main = (RelativeLayout) rootView;

      id = R.id.server_info_setup;
      ImageView serverInfoSetup = ViewBindings.findChildViewById(rootView, id);
      if (serverInfoSetup == null) {
        break missingId;
      }

      id = R.id.time_setup;
      ImageView timeSetup = ViewBindings.findChildViewById(rootView, id);
      if (timeSetup == null) {
        break missingId;
      }

      id = R.id.toolbar_setup;
      // The found view is assigned as an AndroidX Toolbar, so the layout must use that class or
      // the assignment throws ClassCastException.
      Toolbar toolbarSetup = ViewBindings.findChildViewById(rootView, id);
      if (toolbarSetup == null) {
        break missingId;
      }

      id = R.id.tv_dev_name_rem;
      TextView tvDevNameRem = ViewBindings.findChildViewById(rootView, id);
      if (tvDevNameRem == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      id = R.id.wifi_setup;
      ImageView wifiSetup = ViewBindings.findChildViewById(rootView, id);
      if (wifiSetup == null) {
        break missingId;
      }

      // Argument order must match the private constructor. main is passed separately even though
      // it is the same view as rootView.
      return new ActivityDeviceSetupBinding((RelativeLayout) rootView, devInfoTips, layoutText,
          lightSetup, line, line1, main, serverInfoSetup, timeSetup, toolbarSetup, tvDevNameRem,
          tvSwitch, wifiSetup);
    }
    // getResourceName yields a name in the package:type/entry form, so the message identifies the
    // absent view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
