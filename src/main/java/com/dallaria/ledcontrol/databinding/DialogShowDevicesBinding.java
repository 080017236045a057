/*
 * Binds the dialog_show_devices layout, which holds a RecyclerView, a button row and two text
 * views, to typed fields. inflate creates the layout and passes its root to bind; bind locates
 * each view by ID in order and either returns a fully populated binding or throws naming the first
 * missing view. No state is kept besides those references.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogShowDevicesBinding implements ViewBinding {
  /**
   * bind obtains this by casting the view it is given, so only a ConstraintLayout root can be
   * bound.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvSure;

  /**
   * Private; bind calls it only once all four views are found.
   */
  private DialogShowDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat layoutButton, @NonNull RecyclerView rvDevices,
      @NonNull TextView textView, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.layoutButton = layoutButton;
    this.rvDevices = rvDevices;
    this.textView = textView;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // false makes the inflater return the layout root itself while still sizing it for the given
    // parent.
    View root = inflater.inflate(R.layout.dialog_show_devices, parent, false);
    // Needs a non-null parent when true, because addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowDevicesBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // Four lookups in a fixed order; the first null ends the block and skips the rest.
    missingId: {
      id = R.id.layout_button;
      LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.rv_devices;
      RecyclerView rvDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvDevices == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      // Only reached with all four views present.
      return new DialogShowDevicesBinding((ConstraintLayout) rootView, layoutButton, rvDevices,
          textView, tvSure);
    }
    // Reports the resource name of the last ID tried, which is the one that was not found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
