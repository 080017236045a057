/*
 * Holds typed references to the dialog_program layout under a ConstraintLayout root: two
 * MaterialButtons, a RecyclerView, a TextView and a plain View. Both inflate overloads end in
 * bind. bind finds each of the five ids under the root and creates the object only when all are
 * present. Callers then read the public final fields or getRoot; the RecyclerView's adapter and
 * layout manager are set elsewhere, not in this class.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.dallaria.ledcontrol.R;

public final class DialogProgramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  /**
   * Typed as MaterialButton, not CheckBox, so any checked state is managed through that button's
   * API.
   */
  @NonNull
  public final MaterialButton checkSelectAll;

  @NonNull
  public final RecyclerView rvSelect;

  @NonNull
  public final TextView textView;

  @NonNull
  public final View view;

  private DialogProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton checkSelectAll,
      @NonNull RecyclerView rvSelect, @NonNull TextView textView, @NonNull View view) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.checkSelectAll = checkSelectAll;
    this.rvSelect = rvSelect;
    this.textView = textView;
    this.view = view;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogProgramBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root is detached and gets no container LayoutParams.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the caller's flag alone decides attachment; with it true, parent
    // must be non-null.
    View root = inflater.inflate(R.layout.dialog_program, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogProgramBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      // For example, if rv_select is absent, btn_cancel and check_select_all pass, id ends as
      // R.id.rv_select and the exception names it.
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.check_select_all;
      MaterialButton checkSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkSelectAll == null) {
        break missingId;
      }

      id = R.id.rv_select;
      RecyclerView rvSelect = ViewBindings.findChildViewById(rootView, id);
      if (rvSelect == null) {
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

      // The root must be a ConstraintLayout for this cast; any other root type throws
      // ClassCastException.
      return new DialogProgramBinding((ConstraintLayout) rootView, btnCancel, checkSelectAll,
          rvSelect, textView, view);
    }
    // getResourceName renders the failed id as package:type/entry text for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
