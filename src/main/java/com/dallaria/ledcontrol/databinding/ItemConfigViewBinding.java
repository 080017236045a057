/*
 * Wraps an inflated or existing item_config_view layout root and holds direct references to its
 * text view and two plain views, with no data binding variables. Both inflate overloads end in
 * bind, which looks up each required child by id and throws as soon as one is missing.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class ItemConfigViewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Private, so instances come only from bind, which has already checked that all three children
   * exist.
   */
  private ItemConfigViewBinding(@NonNull RelativeLayout rootView, @NonNull TextView text1,
      @NonNull View view2, @NonNull View view3) {
    this.rootView = rootView;
    this.text1 = text1;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfigViewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConfigViewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and then attaches by hand, so the binding always wraps the
    // layout root rather than the parent. parent must be non-null when attachToParent is true, or
    // addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_config_view, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConfigViewBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    missingId: {
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.view2;
      View view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      View view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      return new ItemConfigViewBinding((RelativeLayout) rootView, text1, view2, view3);
    }
    // For example, if text1 is found but view2 is not, id still holds R.id.view2 from just before
    // the break, so the message names view2.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
