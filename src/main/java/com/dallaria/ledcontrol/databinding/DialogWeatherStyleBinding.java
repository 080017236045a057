/*
 * Binds the dialog_weather_style layout. Its ConstraintLayout root is kept with an ImageView, a
 * RecyclerView, a TextView and a plain View, each found by id. inflate builds the tree and hands
 * it to bind. bind checks the four ids in a fixed order and either returns an object holding all
 * of them or throws at the first one missing.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogWeatherStyleBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgCancel;

  @NonNull
  public final RecyclerView rvStyle;

  @NonNull
  public final TextView textView;

  /**
   * Typed as plain View, so only View methods are available on it, and bind accepts any view class
   * for this id.
   */
  @NonNull
  public final View view;

  private DialogWeatherStyleBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgCancel, @NonNull RecyclerView rvStyle, @NonNull TextView textView,
      @NonNull View view) {
    this.rootView = rootView;
    this.imgCancel = imgCancel;
    this.rvStyle = rvStyle;
    this.textView = textView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWeatherStyleBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWeatherStyleBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root comes back unattached and is added by hand; a true attachToParent with a null
    // parent cannot be used.
    View root = inflater.inflate(R.layout.dialog_weather_style, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWeatherStyleBinding bind(@NonNull View rootView) {
    // Set before each lookup so it names the failing id after a break. Example: if img_cancel and
    // rv_style are found but textView is not, id is R.id.textView and the view lookup is skipped.
    int id;
    missingId: {
      id = R.id.img_cancel;
      ImageView imgCancel = ViewBindings.findChildViewById(rootView, id);
      if (imgCancel == null) {
        break missingId;
      }

      id = R.id.rv_style;
      RecyclerView rvStyle = ViewBindings.findChildViewById(rootView, id);
      if (rvStyle == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.view;
      View view = ViewBindings.findChildViewById(rootView, id);
      if (view == null) {
        break missingId;
      }

      // The cast requires the view passed to bind to be a ConstraintLayout.
      return new DialogWeatherStyleBinding((ConstraintLayout) rootView, imgCancel, rvStyle,
          textView, view);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
