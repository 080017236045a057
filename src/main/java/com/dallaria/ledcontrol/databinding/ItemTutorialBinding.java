/*
 * Provides view binding for the item_tutorial layout: a FrameLayout root holding an ImageView and
 * a TextView. inflate always inflates without attaching, adds the view to the parent itself when
 * asked, and hands the view to bind. bind looks up each child by id and throws, naming the first
 * id it cannot find.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class ItemTutorialBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView arrowIcon;

  @NonNull
  public final TextView tutorialTitle;

  private ItemTutorialBinding(@NonNull FrameLayout rootView, @NonNull ImageView arrowIcon,
      @NonNull TextView tutorialTitle) {
    this.rootView = rootView;
    this.arrowIcon = arrowIcon;
    this.tutorialTitle = tutorialTitle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemTutorialBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach set to false returns the layout's own root rather than the parent,
    // which is the view bind searches; parent must be non-null whenever attachToParent is true, or
    // addView throws.
    View root = inflater.inflate(R.layout.item_tutorial, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemTutorialBinding bind(@NonNull View rootView) {
    int id;
    // Each break skips the return with id still holding the id that failed, and the message below
    // reports that id.
    missingId: {
      id = R.id.arrow_icon;
      ImageView arrowIcon = ViewBindings.findChildViewById(rootView, id);
      if (arrowIcon == null) {
        break missingId;
      }

      id = R.id.tutorial_title;
      TextView tutorialTitle = ViewBindings.findChildViewById(rootView, id);
      if (tutorialTitle == null) {
        break missingId;
      }

      // The cast requires the layout root to be a FrameLayout.
      return new ItemTutorialBinding((FrameLayout) rootView, arrowIcon, tutorialTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
