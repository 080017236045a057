/*
 * Binds the dialog_batch_act layout to typed, non-null references: one for the root
 * ConstraintLayout and one for each of eleven child views found by id. Both inflate overloads
 * inflate the layout without attaching it, attach it by hand if asked, and then call bind. bind
 * checks each id in order and either returns a complete instance or throws on the first missing
 * id. Nothing in the object changes after construction.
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
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;
import com.dallaria.ledcontrol.R;

/**
 * Only bind creates instances; each field is final and set once in the private constructor.
 */
public final class DialogBatchActBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkSelectAll;

  @NonNull
  public final TextInputEditText editActDev;

  @NonNull
  public final TextInputEditText editActPwd;

  /**
   * Both LinearLayoutCompat fields require that exact class or a subclass under their ids; another
   * class fails with a ClassCastException in bind.
   */
  @NonNull
  public final LinearLayoutCompat layoutActAll;

  @NonNull
  public final LinearLayoutCompat layoutBottom;

  @NonNull
  public final RecyclerView rvSelect;

  /**
   * Bound from R.id.textView, the one id here not written in snake case, so the field name is the
   * same as the id.
   */
  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvAllAct;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvFillDefaultPwd;

  @NonNull
  public final TextView tvSure;

  /**
   * Parameters are passed positionally from bind, and five of them are TextView, so a swapped pair
   * of those would still compile but would fill the wrong fields.
   */
  private DialogBatchActBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkSelectAll, @NonNull TextInputEditText editActDev,
      @NonNull TextInputEditText editActPwd, @NonNull LinearLayoutCompat layoutActAll,
      @NonNull LinearLayoutCompat layoutBottom, @NonNull RecyclerView rvSelect,
      @NonNull TextView textView, @NonNull TextView tvAllAct, @NonNull TextView tvCancel,
      @NonNull TextView tvFillDefaultPwd, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.checkSelectAll = checkSelectAll;
    this.editActDev = editActDev;
    this.editActPwd = editActPwd;
    this.layoutActAll = layoutActAll;
    this.layoutBottom = layoutBottom;
    this.rvSelect = rvSelect;
    this.textView = textView;
    this.tvAllAct = tvAllAct;
    this.tvCancel = tvCancel;
    this.tvFillDefaultPwd = tvFillDefaultPwd;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogBatchActBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogBatchActBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attachment is never left to the inflater, so the returned view is the layout's root and not
    // the parent.
    View root = inflater.inflate(R.layout.dialog_batch_act, parent, false);
    // A true flag with a null parent throws a NullPointerException at addView.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogBatchActBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that a missing view can be reported by name.
    int id;
    // A miss breaks out with id holding the failing id; only the failure path reaches the code
    // after this block.
    missingId: {
      // Lookups stop at the first miss: if check_select_all is absent, the error names it and none
      // of the other ten ids are looked up.
      id = R.id.check_select_all;
      MaterialCheckBox checkSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkSelectAll == null) {
        break missingId;
      }

      id = R.id.edit_act_dev;
      TextInputEditText editActDev = ViewBindings.findChildViewById(rootView, id);
      if (editActDev == null) {
        break missingId;
      }

      id = R.id.edit_act_pwd;
      TextInputEditText editActPwd = ViewBindings.findChildViewById(rootView, id);
      if (editActPwd == null) {
        break missingId;
      }

      id = R.id.layout_act_all;
      LinearLayoutCompat layoutActAll = ViewBindings.findChildViewById(rootView, id);
      if (layoutActAll == null) {
        break missingId;
      }

      id = R.id.layout_bottom;
      LinearLayoutCompat layoutBottom = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottom == null) {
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

      id = R.id.tv_all_act;
      TextView tvAllAct = ViewBindings.findChildViewById(rootView, id);
      if (tvAllAct == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_fill_default_pwd;
      TextView tvFillDefaultPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvFillDefaultPwd == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      // The cast comes after all lookups succeed, so a root that is not a ConstraintLayout throws
      // a ClassCastException, not the missing-view error.
      return new DialogBatchActBinding((ConstraintLayout) rootView, checkSelectAll, editActDev,
          editActPwd, layoutActAll, layoutBottom, rvSelect, textView, tvAllAct, tvCancel,
          tvFillDefaultPwd, tvSure);
    }
    // The full resource name, rather than the raw integer id, goes into the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throwing here means a DialogBatchActBinding is never returned with a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
