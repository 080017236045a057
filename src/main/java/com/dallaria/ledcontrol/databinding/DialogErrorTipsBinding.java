/*
 * Holds typed references to the views of the dialog_error_tips layout: a ConstraintLayout root, a
 * close ImageView, two LinearLayouts, a TextView and an inner ConstraintLayout header. Both
 * inflate overloads end in bind. bind looks up each required id under the root, and only when all
 * five are found does it call the private constructor. The resulting object exposes the views as
 * public final fields plus getRoot and holds no further state.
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

import com.dallaria.ledcontrol.R;

public final class DialogErrorTipsBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView closeButton;

  @NonNull
  public final LinearLayout dialog;

  @NonNull
  public final TextView enhancedSearchButton;

  @NonNull
  public final ConstraintLayout header;

  @NonNull
  public final LinearLayout tipsButton;

  private DialogErrorTipsBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView closeButton, @NonNull LinearLayout dialog,
      @NonNull TextView enhancedSearchButton, @NonNull ConstraintLayout header,
      @NonNull LinearLayout tipsButton) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.dialog = dialog;
    this.enhancedSearchButton = enhancedSearchButton;
    this.header = header;
    this.tipsButton = tipsButton;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogErrorTipsBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is neither given container LayoutParams nor attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogErrorTipsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToRoot false and then calling addView keeps attachment under the
    // caller's flag; when that flag is true, parent has to be non-null.
    View root = inflater.inflate(R.layout.dialog_error_tips, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogErrorTipsBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      // Lookups run in the order written. For example, a layout lacking enhanced_search_button
      // passes close_button and dialog, then leaves with id set to R.id.enhanced_search_button.
      id = R.id.close_button;
      ImageView closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.dialog;
      LinearLayout dialog = ViewBindings.findChildViewById(rootView, id);
      if (dialog == null) {
        break missingId;
      }

      id = R.id.enhanced_search_button;
      TextView enhancedSearchButton = ViewBindings.findChildViewById(rootView, id);
      if (enhancedSearchButton == null) {
        break missingId;
      }

      id = R.id.header;
      ConstraintLayout header = ViewBindings.findChildViewById(rootView, id);
      if (header == null) {
        break missingId;
      }

      id = R.id.tips_button;
      LinearLayout tipsButton = ViewBindings.findChildViewById(rootView, id);
      if (tipsButton == null) {
        break missingId;
      }

      // Two views here are ConstraintLayouts: the cast root and the header found by id, which are
      // separate objects.
      return new DialogErrorTipsBinding((ConstraintLayout) rootView, closeButton, dialog,
          enhancedSearchButton, header, tipsButton);
    }
    // The id still names the view whose lookup failed, and getResourceName renders it as
    // package:type/entry text for the exception.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
