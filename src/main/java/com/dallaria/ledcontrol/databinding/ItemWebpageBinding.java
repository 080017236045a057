/*
 * Provides view binding for the item_webpage layout, whose root is a MaterialCardView containing
 * an ImageView and a TextView. inflate inflates without attaching, adds the view to the parent
 * when asked, and passes it to bind. bind looks up the two children by id and throws, naming the
 * first one missing.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.dallaria.ledcontrol.R;

public final class ItemWebpageBinding implements ViewBinding {
  @NonNull
  private final MaterialCardView rootView;

  /**
   * This is the same object as rootView, because bind fills both from the root.
   */
  @NonNull
  public final MaterialCardView cardWeb;

  @NonNull
  public final ImageView imgDelWeb;

  @NonNull
  public final TextView tvWebUrl;

  private ItemWebpageBinding(@NonNull MaterialCardView rootView,
      @NonNull MaterialCardView cardWeb, @NonNull ImageView imgDelWeb,
      @NonNull TextView tvWebUrl) {
    this.rootView = rootView;
    this.cardWeb = cardWeb;
    this.imgDelWeb = imgDelWeb;
    this.tvWebUrl = tvWebUrl;
  }

  @Override
  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWebpageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWebpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent must be non-null when attachToParent is true, since addView is called on it.
    View root = inflater.inflate(R.layout.item_webpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWebpageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The card needs no lookup because it is the root itself; a root of any other type throws
      // ClassCastException here, before any id check.
      MaterialCardView cardWeb = (MaterialCardView) rootView;

      id = R.id.img_del_web;
      ImageView imgDelWeb = ViewBindings.findChildViewById(rootView, id);
      if (imgDelWeb == null) {
        break missingId;
      }

      id = R.id.tv_web_url;
      TextView tvWebUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvWebUrl == null) {
        break missingId;
      }

      return new ItemWebpageBinding((MaterialCardView) rootView, cardWeb, imgDelWeb, tvWebUrl);
    }
    // id holds whichever child lookup failed; the card itself can never be reported missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
