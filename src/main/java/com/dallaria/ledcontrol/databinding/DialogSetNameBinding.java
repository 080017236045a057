/*
 * Gives typed access to the six views of the dialog_set_name layout, among them a Material text
 * input. A caller inflates the layout or wraps an existing root through bind, which finds each
 * view by ID and throws a NullPointerException naming the first one that is absent. The resulting
 * object only stores those references and returns the ConstraintLayout root from getRoot.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dallaria.ledcontrol.R;

public final class DialogSetNameBinding implements ViewBinding {
  /**
   * Cast from the view handed to bind, so the layout's top element must be a ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText editName;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  @NonNull
  public final TextView tvCancelName;

  @NonNull
  public final TextView tvOkName;

  @NonNull
  public final TextView tvProgramNameLengthTip;

  @NonNull
  public final TextView tvSetName;

  /**
   * Only bind calls this, after checking that every view exists.
   */
  private DialogSetNameBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText editName, @NonNull LinearLayoutCompat layoutButton,
      @NonNull TextView tvCancelName, @NonNull TextView tvOkName,
      @NonNull TextView tvProgramNameLengthTip, @NonNull TextView tvSetName) {
    this.rootView = rootView;
    this.editName = editName;
    this.layoutButton = layoutButton;
    this.tvCancelName = tvCancelName;
    this.tvOkName = tvOkName;
    this.tvProgramNameLengthTip = tvProgramNameLengthTip;
    this.tvSetName = tvSetName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSetNameBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent and no attachment.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSetNameBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching and from returning the parent, while still
    // letting it size the root for that parent.
    View root = inflater.inflate(R.layout.dialog_set_name, parent, false);
    // When true, parent must be non-null or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSetNameBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // Breaking out of this block skips the constructor call and lands on the exception below; the
    // return inside is the only normal exit.
    missingId: {
      id = R.id.edit_name;
      TextInputEditText editName = ViewBindings.findChildViewById(rootView, id);
      if (editName == null) {
        break missingId;
      }

      // layout_button, tv_cancel_name and tv_ok_name are found the same way in the
      // dialog_set_volume layout, so both bindings expose fields of those names.
      id = R.id.layout_button;
      LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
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

      id = R.id.tv_program_name_length_tip;
      TextView tvProgramNameLengthTip = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramNameLengthTip == null) {
        break missingId;
      }

      id = R.id.tv_set_name;
      TextView tvSetName = ViewBindings.findChildViewById(rootView, id);
      if (tvSetName == null) {
        break missingId;
      }

      // All six views were found; the root is cast here and must be a ConstraintLayout.
      return new DialogSetNameBinding((ConstraintLayout) rootView, editName, layoutButton,
          tvCancelName, tvOkName, tvProgramNameLengthTip, tvSetName);
    }
    // getResourceName resolves the ID of whichever lookup failed last, which is the first missing
    // view in lookup order.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
