/*
 * Wraps the dialog_set_volume layout: a seek bar, an image, a button row and three text views.
 * inflate produces the view tree and passes its root to bind; bind fetches each child by ID,
 * stopping with a NullPointerException at the first that is missing, and otherwise constructs the
 * binding. Fields never change after that, and getRoot exposes the ConstraintLayout root.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogSetVolumeBinding implements ViewBinding {
  /**
   * Top of the bound layout, obtained by casting the view given to bind.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgVolumeUp;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  /**
   * An AppCompatSeekBar; bind assigns the view found under seek_volume to this type without a
   * check of its own.
   */
  @NonNull
  public final AppCompatSeekBar seekVolume;

  @NonNull
  public final TextView tvCancelName;

  @NonNull
  public final TextView tvOkName;

  @NonNull
  public final TextView tvSetVolume;

  /**
   * Private constructor; instances come only from bind, after every lookup has succeeded.
   */
  private DialogSetVolumeBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgVolumeUp, @NonNull LinearLayoutCompat layoutButton,
      @NonNull AppCompatSeekBar seekVolume, @NonNull TextView tvCancelName,
      @NonNull TextView tvOkName, @NonNull TextView tvSetVolume) {
    this.rootView = rootView;
    this.imgVolumeUp = imgVolumeUp;
    this.layoutButton = layoutButton;
    this.seekVolume = seekVolume;
    this.tvCancelName = tvCancelName;
    this.tvOkName = tvOkName;
    this.tvSetVolume = tvSetVolume;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetVolumeBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attachment; the caller is left to place the root.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetVolumeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates against the parent without attaching, so the returned view is the layout root that
    // bind expects.
    View root = inflater.inflate(R.layout.dialog_set_volume, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetVolumeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // The label ties each failed lookup to the single error path below; views after the first
    // missing one are not looked up.
    missingId: {
      id = R.id.img_volume_up;
      ImageView imgVolumeUp = ViewBindings.findChildViewById(rootView, id);
      if (imgVolumeUp == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.seek_volume;
      AppCompatSeekBar seekVolume = ViewBindings.findChildViewById(rootView, id);
      if (seekVolume == null) {
        break missingId;
      }

      id = R.id.tv_cancel_name;
      TextView tvCancelName = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelName == null) {
        break missingId;
      }

      id = R.id.tv_ok_name;
      TextView tvOkName = ViewBindings.findChildViewById(rootView, id);
      if (tvOkName == null) {
        break missingId;
      }

      id = R.id.tv_set_volume;
      TextView tvSetVolume = ViewBindings.findChildViewById(rootView, id);
      if (tvSetVolume == null) {
        break missingId;
      }

      // All six views exist; a root that is not a ConstraintLayout fails on this cast.
      return new DialogSetVolumeBinding((ConstraintLayout) rootView, imgVolumeUp, layoutButton,
          seekVolume, tvCancelName, tvOkName, tvSetVolume);
    }
    // Names the missing view by resource name using the ID saved just before its lookup.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
