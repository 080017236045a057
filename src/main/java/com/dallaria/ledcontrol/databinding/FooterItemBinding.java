/*
 * Wraps the footer_item layout, whose root is a single ImageView. Both inflate overloads inflate
 * it and pass the root to bind. getRoot and imgAddWeb return the same ImageView instance.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dallaria.ledcontrol.R;

public final class FooterItemBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView imgAddWeb;

  private FooterItemBinding(@NonNull ImageView rootView, @NonNull ImageView imgAddWeb) {
    this.rootView = rootView;
    this.imgAddWeb = imgAddWeb;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static FooterItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FooterItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.footer_item, parent, false);
    if (attachToParent) {
      // parent must be non-null whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FooterItemBinding bind(@NonNull View rootView) {
    // A null root fails here, with the message "rootView", before the cast below.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here. The root itself is cast, so a root that is not an ImageView
    // throws ClassCastException.
    ImageView imgAddWeb = (ImageView) rootView;

    return new FooterItemBinding((ImageView) rootView, imgAddWeb);
  }
}
