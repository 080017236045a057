/*
 * Holds typed references to the views of the view_animation_control layout: an effect button, an
 * enable switch, four sliders with their text labels, and the containers around them. Callers can
 * then use these views without looking them up again. Either inflate overload builds the view tree
 * from that layout and hands its root to bind, and bind can also be called on a tree the caller
 * inflated. bind resolves every child ID in a fixed order and passes the results to the private
 * constructor. The binding stores references only and keeps no other state.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;

public final class ViewAnimationControlBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; bind casts the passed view to LinearLayout only
   * after every child lookup succeeds, so a root of another type fails there with
   * ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnChooseEffect;

  @NonNull
  public final LinearLayout inBox;

  @NonNull
  public final LinearLayout looBox;

  @NonNull
  public final LinearLayout paramsBox;

  @NonNull
  public final Slider sliderDelay;

  @NonNull
  public final Slider sliderDuration;

  @NonNull
  public final Slider sliderInterval;

  @NonNull
  public final Slider sliderLoop;

  @NonNull
  public final SwitchMaterial switchEnable;

  @NonNull
  public final TextView tvDelay;

  @NonNull
  public final TextView tvDuration;

  @NonNull
  public final TextView tvInterval;

  @NonNull
  public final TextView tvLoop;

  @NonNull
  public final TextView tvTip;

  /**
   * Private so that instances come only from bind, which passes fifteen references it has already
   * checked for null.
   */
  private ViewAnimationControlBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnChooseEffect, @NonNull LinearLayout inBox,
      @NonNull LinearLayout looBox, @NonNull LinearLayout paramsBox, @NonNull Slider sliderDelay,
      @NonNull Slider sliderDuration, @NonNull Slider sliderInterval, @NonNull Slider sliderLoop,
      @NonNull SwitchMaterial switchEnable, @NonNull TextView tvDelay, @NonNull TextView tvDuration,
      @NonNull TextView tvInterval, @NonNull TextView tvLoop, @NonNull TextView tvTip) {
    this.rootView = rootView;
    this.btnChooseEffect = btnChooseEffect;
    this.inBox = inBox;
    this.looBox = looBox;
    this.paramsBox = paramsBox;
    this.sliderDelay = sliderDelay;
    this.sliderDuration = sliderDuration;
    this.sliderInterval = sliderInterval;
    this.sliderLoop = sliderLoop;
    this.switchEnable = switchEnable;
    this.tvDelay = tvDelay;
    this.tvDuration = tvDuration;
    this.tvInterval = tvInterval;
    this.tvLoop = tvLoop;
    this.tvTip = tvTip;
  }

  @NonNull
  @Override
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewAnimationControlBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root gets no layout parameters from a container and the caller has
    // to add it to a hierarchy itself.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewAnimationControlBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is given only so the inflater can create layout parameters for the root, while
    // attachment stays false here and is done by addView below; when attachToParent is true the
    // parent must be non-null or addView throws NullPointerException.
    View root = inflater.inflate(R.layout.view_animation_control, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewAnimationControlBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so that, after a break, it still holds the ID whose
    // lookup just failed, which the code after the block turns into a name.
    int id;
    // Lookups run in this order and stop at the first null, so only that one ID is reported even
    // if several are absent; for example, if btn_choose_effect is found but in_box is not, id
    // stays R.id.in_box and nothing after it is searched.
    missingId: {
      id = R.id.btn_choose_effect;
      // findChildViewById is generic, so a view that exists under this ID but is not a
      // MaterialButton fails the implicit cast here with ClassCastException rather than being
      // reported as missing.
      MaterialButton btnChooseEffect = ViewBindings.findChildViewById(rootView, id);
      if (btnChooseEffect == null) {
        break missingId;
      }

      id = R.id.in_box;
      LinearLayout inBox = ViewBindings.findChildViewById(rootView, id);
      if (inBox == null) {
        break missingId;
      }

      id = R.id.loo_box;
      LinearLayout looBox = ViewBindings.findChildViewById(rootView, id);
      if (looBox == null) {
        break missingId;
      }

      id = R.id.params_box;
      LinearLayout paramsBox = ViewBindings.findChildViewById(rootView, id);
      if (paramsBox == null) {
        break missingId;
      }

      id = R.id.slider_delay;
      Slider sliderDelay = ViewBindings.findChildViewById(rootView, id);
      if (sliderDelay == null) {
        break missingId;
      }

      id = R.id.slider_duration;
      Slider sliderDuration = ViewBindings.findChildViewById(rootView, id);
      if (sliderDuration == null) {
        break missingId;
      }

      id = R.id.slider_interval;
      Slider sliderInterval = ViewBindings.findChildViewById(rootView, id);
      if (sliderInterval == null) {
        break missingId;
      }

      id = R.id.slider_loop;
      Slider sliderLoop = ViewBindings.findChildViewById(rootView, id);
      if (sliderLoop == null) {
        break missingId;
      }

      id = R.id.switch_enable;
      SwitchMaterial switchEnable = ViewBindings.findChildViewById(rootView, id);
      if (switchEnable == null) {
        break missingId;
      }

      id = R.id.tv_delay;
      TextView tvDelay = ViewBindings.findChildViewById(rootView, id);
      if (tvDelay == null) {
        break missingId;
      }

      id = R.id.tv_duration;
      TextView tvDuration = ViewBindings.findChildViewById(rootView, id);
      if (tvDuration == null) {
        break missingId;
      }

      id = R.id.tv_interval;
      TextView tvInterval = ViewBindings.findChildViewById(rootView, id);
      if (tvInterval == null) {
        break missingId;
      }

      id = R.id.tv_loop;
      TextView tvLoop = ViewBindings.findChildViewById(rootView, id);
      if (tvLoop == null) {
        break missingId;
      }

      id = R.id.tv_tip;
      TextView tvTip = ViewBindings.findChildViewById(rootView, id);
      if (tvTip == null) {
        break missingId;
      }

      return new ViewAnimationControlBinding((LinearLayout) rootView, btnChooseEffect, inBox, looBox,
          paramsBox, sliderDelay, sliderDuration, sliderInterval, sliderLoop, switchEnable, tvDelay,
          tvDuration, tvInterval, tvLoop, tvTip);
    }
    // getResourceName returns "package:type/entry", e.g. "com.dallaria.ledcontrol:id/tv_tip" when
    // tv_tip is the first view absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
