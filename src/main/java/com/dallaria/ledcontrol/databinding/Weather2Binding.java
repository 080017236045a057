/*
 * Binds the weather2 layout, a ConstraintLayout root holding a weather icon and three text views
 * for city, temperature and weather, to typed fields. inflate builds the tree, and bind resolves
 * the four children in order. bind throws NullPointerException naming the first absent ID, and
 * otherwise the private constructor stores the references.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class Weather2Binding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView imgIconWeather;

  @NonNull
  public final AppCompatTextView tvCity;

  @NonNull
  public final AppCompatTextView tvTemp;

  @NonNull
  public final AppCompatTextView tvWeather;

  /**
   * Reached only from bind, after all four lookups have succeeded.
   */
  private Weather2Binding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView imgIconWeather, @NonNull AppCompatTextView tvCity,
      @NonNull AppCompatTextView tvTemp, @NonNull AppCompatTextView tvWeather) {
    this.rootView = rootView;
    this.imgIconWeather = imgIconWeather;
    this.tvCity = tvCity;
    this.tvTemp = tvTemp;
    this.tvWeather = tvWeather;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Weather2Binding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Weather2Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent true the parent must be non-null, since the root is added by addView
    // below rather than by the inflater.
    View root = inflater.inflate(R.layout.weather2, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Weather2Binding bind(@NonNull View rootView) {
    int id;
    // Lookups stop at the first null; if tv_city is missing, tv_temp and tv_weather are never
    // searched, and the message names tv_city even when they are missing too.
    missingId: {
      id = R.id.img_icon_weather;
      AppCompatImageView imgIconWeather = ViewBindings.findChildViewById(rootView, id);
      if (imgIconWeather == null) {
        break missingId;
      }

      id = R.id.tv_city;
      AppCompatTextView tvCity = ViewBindings.findChildViewById(rootView, id);
      if (tvCity == null) {
        break missingId;
      }

      id = R.id.tv_temp;
      AppCompatTextView tvTemp = ViewBindings.findChildViewById(rootView, id);
      if (tvTemp == null) {
        break missingId;
      }

      id = R.id.tv_weather;
      AppCompatTextView tvWeather = ViewBindings.findChildViewById(rootView, id);
      if (tvWeather == null) {
        break missingId;
      }

      return new Weather2Binding((ConstraintLayout) rootView, imgIconWeather, tvCity, tvTemp,
          tvWeather);
    }
    // Reached only through a break, so id is the failed ID, and getResourceName turns it into a
    // readable resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
