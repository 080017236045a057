/*
 * Gives typed access to the views of the weather1 layout: two city texts, a default weather image
 * and an icon, and three day blocks (today, tomorrow, the day after), each with an image, a label
 * and a weather text, grouped in nested containers. The inflate overloads build the tree from that
 * layout and pass its root to bind. bind resolves each child by ID in a fixed order and hands the
 * results to the private constructor. The root is exposed both through getRoot and through
 * layoutWeatherRoot, which hold the same FrameLayout object.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.view.CustomAppCompatImageView;
import com.dallaria.ledcontrol.view.MLinearLayoutCompat;
import com.dallaria.ledcontrol.view.MTextView;

public final class Weather1Binding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppCompatImageView imgAfterTomorrow;

  @NonNull
  public final AppCompatImageView imgDefaultWeather;

  @NonNull
  public final AppCompatImageView imgIcon;

  /**
   * Typed as CustomAppCompatImageView, so the view under img_today must be that class or a
   * subclass; a plain AppCompatImageView there makes bind throw ClassCastException.
   */
  @NonNull
  public final CustomAppCompatImageView imgToday;

  @NonNull
  public final AppCompatImageView imgTomorrow;

  @NonNull
  public final LinearLayoutCompat layoutAfterTomorrow;

  @NonNull
  public final MLinearLayoutCompat layoutToday;

  @NonNull
  public final LinearLayoutCompat layoutTomorrow;

  @NonNull
  public final MLinearLayoutCompat layoutWeather2;

  @NonNull
  public final LinearLayoutCompat layoutWeather2in;

  @NonNull
  public final LinearLayoutCompat layoutWeather3;

  /**
   * Not looked up by ID: bind assigns the root view itself, so this field and rootView always
   * refer to the same object, and changes made through either one show through both.
   */
  @NonNull
  public final FrameLayout layoutWeatherRoot;

  @NonNull
  public final AppCompatTextView tvAfterTomorrow;

  @NonNull
  public final MTextView tvCity1;

  @NonNull
  public final MTextView tvCity2;

  @NonNull
  public final AppCompatTextView tvToday;

  @NonNull
  public final AppCompatTextView tvTomorrow;

  @NonNull
  public final MTextView tvWeatherAfterTomorrow;

  @NonNull
  public final MTextView tvWeatherToday;

  @NonNull
  public final MTextView tvWeatherTomorrow;

  /**
   * Private; bind is its only caller and supplies twenty-one non-null references, with the root
   * passed twice, once as rootView and once as layoutWeatherRoot.
   */
  private Weather1Binding(@NonNull FrameLayout rootView,
      @NonNull AppCompatImageView imgAfterTomorrow,
      @NonNull AppCompatImageView imgDefaultWeather, @NonNull AppCompatImageView imgIcon,
      @NonNull CustomAppCompatImageView imgToday, @NonNull AppCompatImageView imgTomorrow,
      @NonNull LinearLayoutCompat layoutAfterTomorrow, @NonNull MLinearLayoutCompat layoutToday,
      @NonNull LinearLayoutCompat layoutTomorrow, @NonNull MLinearLayoutCompat layoutWeather2,
      @NonNull LinearLayoutCompat layoutWeather2in, @NonNull LinearLayoutCompat layoutWeather3,
      @NonNull FrameLayout layoutWeatherRoot, @NonNull AppCompatTextView tvAfterTomorrow,
      @NonNull MTextView tvCity1, @NonNull MTextView tvCity2, @NonNull AppCompatTextView tvToday,
      @NonNull AppCompatTextView tvTomorrow, @NonNull MTextView tvWeatherAfterTomorrow,
      @NonNull MTextView tvWeatherToday, @NonNull MTextView tvWeatherTomorrow) {
    this.rootView = rootView;
    this.imgAfterTomorrow = imgAfterTomorrow;
    this.imgDefaultWeather = imgDefaultWeather;
    this.imgIcon = imgIcon;
    this.imgToday = imgToday;
    this.imgTomorrow = imgTomorrow;
    this.layoutAfterTomorrow = layoutAfterTomorrow;
    this.layoutToday = layoutToday;
    this.layoutTomorrow = layoutTomorrow;
    this.layoutWeather2 = layoutWeather2;
    this.layoutWeather2in = layoutWeather2in;
    this.layoutWeather3 = layoutWeather3;
    this.layoutWeatherRoot = layoutWeatherRoot;
    this.tvAfterTomorrow = tvAfterTomorrow;
    this.tvCity1 = tvCity1;
    this.tvCity2 = tvCity2;
    this.tvToday = tvToday;
    this.tvTomorrow = tvTomorrow;
    this.tvWeatherAfterTomorrow = tvWeatherAfterTomorrow;
    this.tvWeatherToday = tvWeatherToday;
    this.tvWeatherTomorrow = tvWeatherTomorrow;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static Weather1Binding inflate(@NonNull LayoutInflater inflater) {
    // Delegates with a null parent and no attachment, so the returned root is detached, has no
    // layout parameters from a container, and must be placed by the caller.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static Weather1Binding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent serves only to derive layout parameters for the root; adding the root happens in
    // the next step, which needs a non-null parent whenever attachToParent is true, otherwise
    // addView throws NullPointerException.
    View root = inflater.inflate(R.layout.weather1, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static Weather1Binding bind(@NonNull View rootView) {
    // Holds the ID of the lookup in progress; after a break it is the ID of the first view not
    // found.
    int id;
    // Nineteen lookups run in order and the first null breaks out, leaving the later views
    // unsearched; for example, a tree lacking both layout_weather2in and tv_today reports only
    // layout_weather2in, because that view is searched first.
    missingId: {
      id = R.id.img_after_tomorrow;
      AppCompatImageView imgAfterTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (imgAfterTomorrow == null) {
        break missingId;
      }

      id = R.id.img_default_weather;
      AppCompatImageView imgDefaultWeather = ViewBindings.findChildViewById(rootView, id);
      if (imgDefaultWeather == null) {
        break missingId;
      }

      id = R.id.img_icon;
      AppCompatImageView imgIcon = ViewBindings.findChildViewById(rootView, id);
      if (imgIcon == null) {
        break missingId;
      }

      id = R.id.img_today;
      // A view with this ID but of another class is not reported as missing: the generic result is
      // cast to CustomAppCompatImageView on assignment, which throws ClassCastException instead.
      CustomAppCompatImageView imgToday = ViewBindings.findChildViewById(rootView, id);
      if (imgToday == null) {
        break missingId;
      }

      id = R.id.img_tomorrow;
      AppCompatImageView imgTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (imgTomorrow == null) {
        break missingId;
      }

      id = R.id.layout_after_tomorrow;
      LinearLayoutCompat layoutAfterTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (layoutAfterTomorrow == null) {
        break missingId;
      }

      id = R.id.layout_today;
      MLinearLayoutCompat layoutToday = ViewBindings.findChildViewById(rootView, id);
      if (layoutToday == null) {
        break missingId;
      }

      id = R.id.layout_tomorrow;
      LinearLayoutCompat layoutTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (layoutTomorrow == null) {
        break missingId;
      }

      id = R.id.layout_weather2;
      MLinearLayoutCompat layoutWeather2 = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeather2 == null) {
        break missingId;
      }

      id = R.id.layout_weather2in;
      LinearLayoutCompat layoutWeather2in = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeather2in == null) {
        break missingId;
      }

      id = R.id.layout_weather3;
      LinearLayoutCompat layoutWeather3 = ViewBindings.findChildViewById(rootView, id);
      if (layoutWeather3 == null) {
        break missingId;
      }

      // The root itself becomes layoutWeatherRoot with no ID lookup, so this step can never break
      // out of the block; if the root is not a FrameLayout, the cast throws ClassCastException
      // here, before the remaining text views are searched.
      FrameLayout layoutWeatherRoot = (FrameLayout) rootView;

      id = R.id.tv_after_tomorrow;
      AppCompatTextView tvAfterTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvAfterTomorrow == null) {
        break missingId;
      }

      id = R.id.tv_city1;
      MTextView tvCity1 = ViewBindings.findChildViewById(rootView, id);
      if (tvCity1 == null) {
        break missingId;
      }

      id = R.id.tv_city2;
      MTextView tvCity2 = ViewBindings.findChildViewById(rootView, id);
      if (tvCity2 == null) {
        break missingId;
      }

      id = R.id.tv_today;
      AppCompatTextView tvToday = ViewBindings.findChildViewById(rootView, id);
      if (tvToday == null) {
        break missingId;
      }

      id = R.id.tv_tomorrow;
      AppCompatTextView tvTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvTomorrow == null) {
        break missingId;
      }

      id = R.id.tv_weather_after_tomorrow;
      MTextView tvWeatherAfterTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherAfterTomorrow == null) {
        break missingId;
      }

      id = R.id.tv_weather_today;
      MTextView tvWeatherToday = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherToday == null) {
        break missingId;
      }

      id = R.id.tv_weather_tomorrow;
      MTextView tvWeatherTomorrow = ViewBindings.findChildViewById(rootView, id);
      if (tvWeatherTomorrow == null) {
        break missingId;
      }

      // The root is cast again for the rootView argument; the same cast already succeeded for
      // layoutWeatherRoot, so this one cannot fail.
      return new Weather1Binding((FrameLayout) rootView, imgAfterTomorrow, imgDefaultWeather,
          imgIcon, imgToday, imgTomorrow, layoutAfterTomorrow, layoutToday, layoutTomorrow,
          layoutWeather2, layoutWeather2in, layoutWeather3, layoutWeatherRoot, tvAfterTomorrow,
          tvCity1, tvCity2, tvToday, tvTomorrow, tvWeatherAfterTomorrow, tvWeatherToday,
          tvWeatherTomorrow);
    }
    // The name has the form "package:type/entry", e.g. "com.dallaria.ledcontrol:id/tv_city2" if only
    // that view is absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
