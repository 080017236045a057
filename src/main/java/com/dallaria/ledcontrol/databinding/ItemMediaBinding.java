/*
 * Binds the item_media layout, a FrameLayout root with two ImageViews, imageView and playbtn.
 * inflate creates the view tree and bind looks up both children, failing on the first absent one.
 * The binding holds final references, so callers read the fields directly.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

@SuppressWarnings("unchecked")
public final class ItemMediaBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView playbtn;

  private ItemMediaBinding(@NonNull FrameLayout rootView, @NonNull ImageView imageView,
      @NonNull ImageView playbtn) {
    this.rootView = rootView;
    this.imageView = imageView;
    this.playbtn = playbtn;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemMediaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added by hand, so bind gets the layout root rather than the
    // parent. A null parent with attachToParent true throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_media, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemMediaBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // imageView is checked first. If both children are absent, only R.id.imageView is reported,
    // because id is never advanced to R.id.playbtn.
    missingId: {
      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.playbtn;
      ImageView playbtn = ViewBindings.findChildViewById(rootView, id);
      if (playbtn == null) {
        break missingId;
      }

      // Casting the root to FrameLayout requires the layout's top view to be one; otherwise a
      // ClassCastException occurs here.
      return new ItemMediaBinding((FrameLayout) rootView, imageView, playbtn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
