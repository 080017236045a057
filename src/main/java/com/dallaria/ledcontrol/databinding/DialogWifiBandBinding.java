/*
 * Binds the dialog_wifi_band layout. Its ConstraintLayout root is kept with two MaterialButtons,
 * an ImageView, two LinearLayouts and two TextViews. inflate builds the tree and calls bind, which
 * resolves the seven ids in a fixed order. bind either returns an object with every field non-null
 * or throws, naming the first id it could not find.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dallaria.ledcontrol.R;

public final class DialogWifiBandBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnContinue;

  /**
   * ivWifi2 is the only ImageView this binding exposes; it is looked up by id under the root like
   * the other fields.
   */
  @NonNull
  public final ImageView ivWifi2;

  /**
   * layoutButtons and layoutImages are bound by id like the leaf views; bind does not check that
   * btnCancel, btnContinue or ivWifi2 sit inside them.
   */
  @NonNull
  public final LinearLayout layoutButtons;

  @NonNull
  public final LinearLayout layoutImages;

  @NonNull
  public final TextView tvMessage;

  @NonNull
  public final TextView tvTitle;

  private DialogWifiBandBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnContinue,
      @NonNull ImageView ivWifi2, @NonNull LinearLayout layoutButtons,
      @NonNull LinearLayout layoutImages, @NonNull TextView tvMessage, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnContinue = btnContinue;
    this.ivWifi2 = ivWifi2;
    this.layoutButtons = layoutButtons;
    this.layoutImages = layoutImages;
    this.tvMessage = tvMessage;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWifiBandBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no container layout params and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWifiBandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The root is inflated unattached and added by hand afterwards, so the returned view is always
    // the layout's own root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_wifi_band, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWifiBandBinding bind(@NonNull View rootView) {
    // Set before every lookup so a break leaves it naming the failing view. Example: if
    // btn_cancel, btn_continue and iv_wifi2 are found but layout_buttons is not, id is
    // R.id.layout_buttons and the last three lookups are skipped.
    int id;
    missingId: {
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_continue;
      MaterialButton btnContinue = ViewBindings.findChildViewById(rootView, id);
      if (btnContinue == null) {
        break missingId;
      }

      id = R.id.iv_wifi2;
      ImageView ivWifi2 = ViewBindings.findChildViewById(rootView, id);
      if (ivWifi2 == null) {
        break missingId;
      }

      id = R.id.layout_buttons;
      LinearLayout layoutButtons = ViewBindings.findChildViewById(rootView, id);
      if (layoutButtons == null) {
        break missingId;
      }

      id = R.id.layout_images;
      LinearLayout layoutImages = ViewBindings.findChildViewById(rootView, id);
      if (layoutImages == null) {
        break missingId;
      }

      id = R.id.tv_message;
      TextView tvMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvMessage == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a ConstraintLayout; any other root type
      // throws ClassCastException here.
      return new DialogWifiBandBinding((ConstraintLayout) rootView, btnCancel, btnContinue, ivWifi2,
          layoutButtons, layoutImages, tvMessage, tvTitle);
    }
    // The failing id is turned into its full resource name and appended to the message prefix.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
