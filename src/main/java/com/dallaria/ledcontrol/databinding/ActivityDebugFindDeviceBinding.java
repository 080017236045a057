/*
 * Gives typed access to the debug device-search screen: a toggle button, two edit fields for an
 * interval and target IPs, and two text views for a log and stats. inflate produces the view tree,
 * and bind resolves all five children by id and throws if any cannot be found. On success the five
 * views are wrapped together with the LinearLayout root.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class ActivityDebugFindDeviceBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnToggle;

  @NonNull
  public final EditText etIntervalMs;

  @NonNull
  public final EditText etTargetIps;

  @NonNull
  public final TextView tvLog;

  @NonNull
  public final TextView tvStats;

  private ActivityDebugFindDeviceBinding(@NonNull LinearLayout rootView,
      @NonNull Button btnToggle, @NonNull EditText etIntervalMs, @NonNull EditText etTargetIps,
      @NonNull TextView tvLog, @NonNull TextView tvStats) {
    this.rootView = rootView;
    this.btnToggle = btnToggle;
    this.etIntervalMs = etIntervalMs;
    this.etTargetIps = etTargetIps;
    this.tvLog = tvLog;
    this.tvStats = tvStats;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityDebugFindDeviceBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityDebugFindDeviceBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root. Attaching, when it is asked for,
    // is done by hand below.
    View root = inflater.inflate(R.layout.activity_debug_find_device, parent, false);
    if (attachToParent) {
      // A null parent together with attachToParent true throws NullPointerException here.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityDebugFindDeviceBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Lookups run in the order listed. The first null breaks out with id still set to that view's
    // id.
    missingId: {
      id = R.id.btn_toggle;
      Button btnToggle = ViewBindings.findChildViewById(rootView, id);
      if (btnToggle == null) {
        break missingId;
      }

      id = R.id.et_interval_ms;
      EditText etIntervalMs = ViewBindings.findChildViewById(rootView, id);
      if (etIntervalMs == null) {
        break missingId;
      }

      id = R.id.et_target_ips;
      EditText etTargetIps = ViewBindings.findChildViewById(rootView, id);
      if (etTargetIps == null) {
        break missingId;
      }

      id = R.id.tv_log;
      TextView tvLog = ViewBindings.findChildViewById(rootView, id);
      if (tvLog == null) {
        break missingId;
      }

      id = R.id.tv_stats;
      TextView tvStats = ViewBindings.findChildViewById(rootView, id);
      if (tvStats == null) {
        break missingId;
      }

      // The root must be a LinearLayout, or this cast throws ClassCastException.
      return new ActivityDebugFindDeviceBinding((LinearLayout) rootView, btnToggle, etIntervalMs,
          etTargetIps, tvLog, tvStats);
    }
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported as a NullPointerException carrying the resource name, never as a
    // null binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
