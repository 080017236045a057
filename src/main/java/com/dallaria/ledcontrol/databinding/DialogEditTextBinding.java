/*
 * Holds typed references to the views of the dialog_edit_text layout: a ConstraintLayout root, a
 * TextInputEditText, a button row and three TextViews. Both inflate overloads end in bind. bind
 * looks up each required id under the root and builds the object through the private constructor,
 * so an instance exists only when all five views were found. Callers then use the public final
 * fields or getRoot; the class keeps no other state.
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

public final class DialogEditTextBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextInputEditText editText;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvHead;

  @NonNull
  public final TextView tvOk;

  private DialogEditTextBinding(@NonNull ConstraintLayout rootView,
      @NonNull TextInputEditText editText, @NonNull LinearLayoutCompat layoutButton,
      @NonNull TextView tvCancel, @NonNull TextView tvHead, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.editText = editText;
    this.layoutButton = layoutButton;
    this.tvCancel = tvCancel;
    this.tvHead = tvHead;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no LayoutParams from a container and is not attached
    // to anything.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogEditTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false here and adding the view afterwards lets the parent supply LayoutParams while
    // the caller's flag decides attachment; with attachToParent true, parent must be non-null for
    // addView.
    View root = inflater.inflate(R.layout.dialog_edit_text, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogEditTextBinding bind(@NonNull View rootView) {
    // On the first missing view, leaves the block with its id for the error message.
    int id;
    missingId: {
      // Views are checked in this fixed order. For example, if tv_cancel is absent, edit_text and
      // layout_button pass, id ends as R.id.tv_cancel and the exception names that view.
      id = R.id.edit_text;
      TextInputEditText editText = ViewBindings.findChildViewById(rootView, id);
      if (editText == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_head;
      TextView tvHead = ViewBindings.findChildViewById(rootView, id);
      if (tvHead == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a ConstraintLayout; any other root type fails
      // with ClassCastException.
      return new DialogEditTextBinding((ConstraintLayout) rootView, editText, layoutButton,
          tvCancel, tvHead, tvOk);
    }
    // getResourceName turns the int id into its package:type/entry name so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
