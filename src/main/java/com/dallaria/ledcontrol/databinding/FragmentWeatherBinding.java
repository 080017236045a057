package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * Binding for fragment_weather, the weather element's settings panel (a LinearLayout).
 */
public final class FragmentWeatherBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvAutoLocation;

  @NonNull
  public final TextView tvBackground;

  @NonNull
  public final TextView tvWeatherLocation;

  @NonNull
  public final TextView tvWeatherStyle;

  @NonNull
  public final View viewBgColor;

  @NonNull
  public final View viewTvColor;

  private FragmentWeatherBinding(@NonNull LinearLayout rootView,
      @NonNull TextView tvAutoLocation,
      @NonNull TextView tvBackground,
      @NonNull TextView tvWeatherLocation,
      @NonNull TextView tvWeatherStyle,
      @NonNull View viewBgColor,
      @NonNull View viewTvColor) {
    this.rootView = rootView;
    this.tvAutoLocation = tvAutoLocation;
    this.tvBackground = tvBackground;
    this.tvWeatherLocation = tvWeatherLocation;
    this.tvWeatherStyle = tvWeatherStyle;
    this.viewBgColor = viewBgColor;
    this.viewTvColor = viewTvColor;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWeatherBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWeatherBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_weather, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWeatherBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.tv_auto_location;
      TextView tvAutoLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvAutoLocation == null) {
        break missingId;
      }

      id = R.id.tv_background;
      TextView tvBackground = ViewBindings.findChildViewById(rootView, id);
      if (tvBackground == null) {
        break missingId;
      }

      id = R.id.tv_weather_location;
      TextView tvWeatherLocation = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherLocation == null) {
        break missingId;
      }

      id = R.id.tv_weather_style;
      TextView tvWeatherStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherStyle == null) {
        break missingId;
      }

      id = R.id.view_bg_color;
      View viewBgColor = ViewBindings.findChildViewById(rootView, id);
      if (viewBgColor == null) {
        break missingId;
      }

      id = R.id.view_tv_color;
      View viewTvColor = ViewBindings.findChildViewById(rootView, id);
      if (viewTvColor == null) {
        break missingId;
      }

      return new FragmentWeatherBinding((LinearLayout) rootView, tvAutoLocation, tvBackground, tvWeatherLocation, tvWeatherStyle, viewBgColor, viewTvColor);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
