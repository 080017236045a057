/*
 * Provides view binding for the item_weather_style layout: a ConstraintLayout root with a
 * MaterialCheckBox, an ImageView and a nested ConstraintLayout. inflate inflates without
 * attaching, adds the view to the parent when asked, and passes it to bind. bind looks up the
 * three children in order and throws a NullPointerException naming the first id it cannot find. A
 * layout change that drops one of these ids therefore fails at bind time.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.dallaria.ledcontrol.R;

public final class ItemWeatherStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkStyle;

  @NonNull
  public final ImageView imgStyle;

  @NonNull
  public final ConstraintLayout linearLayoutCompat;

  private ItemWeatherStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkStyle, @NonNull ImageView imgStyle,
      @NonNull ConstraintLayout linearLayoutCompat) {
    this.rootView = rootView;
    this.checkStyle = checkStyle;
    this.imgStyle = imgStyle;
    this.linearLayoutCompat = linearLayoutCompat;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemWeatherStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemWeatherStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach set to false keeps the returned view as the layout root so bind can search it;
    // attachToParent true with a null parent fails in addView.
    View root = inflater.inflate(R.layout.item_weather_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemWeatherStyleBinding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first missing child, and id then names that child for the error below.
    missingId: {
      id = R.id.check_style;
      MaterialCheckBox checkStyle = ViewBindings.findChildViewById(rootView, id);
      if (checkStyle == null) {
        break missingId;
      }

      id = R.id.img_style;
      ImageView imgStyle = ViewBindings.findChildViewById(rootView, id);
      if (imgStyle == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      ConstraintLayout linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      // The cast requires the layout root to be a ConstraintLayout and throws ClassCastException
      // otherwise.
      return new ItemWeatherStyleBinding((ConstraintLayout) rootView, checkStyle, imgStyle,
          linearLayoutCompat);
    }
    // getResourceName turns the numeric id into its full resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
