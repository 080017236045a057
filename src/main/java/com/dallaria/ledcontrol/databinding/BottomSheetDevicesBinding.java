/*
 * Binds the bottom_sheet_devices layout: a ConstraintLayout root holding a back image, a
 * RecyclerView, a toolbar, two text views and a plain View. inflate creates the tree and hands it
 * to bind. bind looks up each child by id in a fixed order and builds the wrapper only when every
 * child is found; otherwise it throws with the first missing id. The root appears twice: as the
 * private rootView returned by getRoot, and as the public layoutRoot.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.dallaria.ledcontrol.R;

public final class BottomSheetDevicesBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgBack;

  /**
   * This is the same object as rootView, exposed publicly under its layout name.
   */
  @NonNull
  public final ConstraintLayout layoutRoot;

  @NonNull
  public final RecyclerView rvDevices;

  @NonNull
  public final MaterialToolbar toolbarDev;

  @NonNull
  public final TextView tvEmptyDevices;

  @NonNull
  public final TextView tvEnhancedSearch;

  @NonNull
  public final View viewNull;

  private BottomSheetDevicesBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgBack, @NonNull ConstraintLayout layoutRoot,
      @NonNull RecyclerView rvDevices, @NonNull MaterialToolbar toolbarDev,
      @NonNull TextView tvEmptyDevices, @NonNull TextView tvEnhancedSearch,
      @NonNull View viewNull) {
    this.rootView = rootView;
    this.imgBack = imgBack;
    this.layoutRoot = layoutRoot;
    this.rvDevices = rvDevices;
    this.toolbarDev = toolbarDev;
    this.tvEmptyDevices = tvEmptyDevices;
    this.tvEnhancedSearch = tvEnhancedSearch;
    this.viewNull = viewNull;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetDevicesBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetDevicesBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the inflater apply parent's layout parameters to the root, while the
    // branch below decides whether the root is attached.
    View root = inflater.inflate(R.layout.bottom_sheet_devices, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetDevicesBinding bind(@NonNull View rootView) {
    int id;
    // The order checked is img_back, rv_devices, toolbar_dev, tv_empty_devices,
    // tv_enhanced_search, then view_null. If both tv_empty_devices and view_null were absent, the
    // message would name tv_empty_devices, because the search stops at the first miss.
    missingId: {
      id = R.id.img_back;
      AppCompatImageView imgBack = ViewBindings.findChildViewById(rootView, id);
      if (imgBack == null) {
        break missingId;
      }

      // The root is taken by cast, not lookup, because findChildViewById searches only beneath
      // rootView and would never return the root itself. The cast throws ClassCastException if the
      // root is not a ConstraintLayout.
      ConstraintLayout layoutRoot = (ConstraintLayout) rootView;

      id = R.id.rv_devices;
      RecyclerView rvDevices = ViewBindings.findChildViewById(rootView, id);
      if (rvDevices == null) {
        break missingId;
      }

      id = R.id.toolbar_dev;
      MaterialToolbar toolbarDev = ViewBindings.findChildViewById(rootView, id);
      if (toolbarDev == null) {
        break missingId;
      }

      id = R.id.tv_empty_devices;
      TextView tvEmptyDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDevices == null) {
        break missingId;
      }

      id = R.id.tv_enhanced_search;
      TextView tvEnhancedSearch = ViewBindings.findChildViewById(rootView, id);
      if (tvEnhancedSearch == null) {
        break missingId;
      }

      id = R.id.view_null;
      View viewNull = ViewBindings.findChildViewById(rootView, id);
      if (viewNull == null) {
        break missingId;
      }

      // Both rootView and layoutRoot receive the same root view, so the two fields refer to one
      // object.
      return new BottomSheetDevicesBinding((ConstraintLayout) rootView, imgBack, layoutRoot,
          rvDevices, toolbarDev, tvEmptyDevices, tvEnhancedSearch, viewNull);
    }
    // This line is reached only through a break, so id still holds the id of the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
