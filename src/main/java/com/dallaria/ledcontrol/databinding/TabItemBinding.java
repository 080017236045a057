/*
 * Binds the tab_item layout, a RelativeLayout holding a badge, a remove control, the
 * tab_missing_warn image and a text label, to typed fields. inflate builds the views and passes
 * the root to bind. bind looks up the four children by ID and returns a binding, or throws
 * NullPointerException naming the first absent ID. The private constructor means every instance
 * has all four views present.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class TabItemBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final TextView badge;

  /**
   * Typed as plain View, so the remove control can be any widget type.
   */
  @NonNull
  public final View remove;

  @NonNull
  public final ImageView tabMissingWarn;

  @NonNull
  public final TextView text;

  private TabItemBinding(@NonNull RelativeLayout rootView, @NonNull TextView badge,
      @NonNull View remove, @NonNull ImageView tabMissingWarn, @NonNull TextView text) {
    this.rootView = rootView;
    this.badge = badge;
    this.remove = remove;
    this.tabMissingWarn = tabMissingWarn;
    this.text = text;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static TabItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // With attachToRoot false, the RelativeLayout root comes back for bind. parent only
    // contributes layout params unless attachToParent is true.
    View root = inflater.inflate(R.layout.tab_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TabItemBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // Views are checked in this order, so a tab_item missing both badge and text reports badge.
      id = R.id.badge;
      TextView badge = ViewBindings.findChildViewById(rootView, id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.remove;
      View remove = ViewBindings.findChildViewById(rootView, id);
      if (remove == null) {
        break missingId;
      }

      id = R.id.tab_missing_warn;
      ImageView tabMissingWarn = ViewBindings.findChildViewById(rootView, id);
      if (tabMissingWarn == null) {
        break missingId;
      }

      id = R.id.text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // A root that is not a RelativeLayout throws ClassCastException.
      return new TabItemBinding((RelativeLayout) rootView, badge, remove, tabMissingWarn, text);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
