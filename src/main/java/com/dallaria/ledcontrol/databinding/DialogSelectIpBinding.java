/*
 * Binds the dialog_select_ip layout, with its select-all checkbox, a RecyclerView, and several
 * text views, to typed fields on a ConstraintLayout root. inflate builds the layout and passes its
 * root to bind, which checks seven required ids in order. bind then either constructs the binding
 * or throws for the first id that is missing.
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
import com.dallaria.ledcontrol.R;

/**
 * Only bind calls the private constructor, so each field is non-null for the life of the binding.
 */
public final class DialogSelectIpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialCheckBox checkSelectAll;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  @NonNull
  public final RecyclerView rvSelect;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvCancel;

  @NonNull
  public final TextView tvEmptyDevices;

  @NonNull
  public final TextView tvSure;

  private DialogSelectIpBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCheckBox checkSelectAll, @NonNull LinearLayoutCompat layoutButton,
      @NonNull RecyclerView rvSelect, @NonNull TextView textView, @NonNull TextView tvCancel,
      @NonNull TextView tvEmptyDevices, @NonNull TextView tvSure) {
    this.rootView = rootView;
    this.checkSelectAll = checkSelectAll;
    this.layoutButton = layoutButton;
    this.rvSelect = rvSelect;
    this.textView = textView;
    this.tvCancel = tvCancel;
    this.tvEmptyDevices = tvEmptyDevices;
    this.tvSure = tvSure;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSelectIpBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the returned root is unattached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSelectIpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Never attaches during inflation, so bind always gets the ConstraintLayout root and never the
    // parent.
    View root = inflater.inflate(R.layout.dialog_select_ip, parent, false);
    if (attachToParent) {
      // Needs a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSelectIpBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // Lookups run in this order and stop at the first null; for example, if rv_select and tv_sure
    // are both missing, rv_select is reported.
    missingId: {
      id = R.id.check_select_all;
      MaterialCheckBox checkSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (checkSelectAll == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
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

      id = R.id.tv_cancel;
      TextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_empty_devices;
      TextView tvEmptyDevices = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyDevices == null) {
        break missingId;
      }

      id = R.id.tv_sure;
      TextView tvSure = ViewBindings.findChildViewById(rootView, id);
      if (tvSure == null) {
        break missingId;
      }

      // Reached only when all seven views were found.
      return new DialogSelectIpBinding((ConstraintLayout) rootView, checkSelectAll, layoutButton,
          rvSelect, textView, tvCancel, tvEmptyDevices, tvSure);
    }
    // Reached only through a break, so id is the lookup that failed; the message reads, for
    // example, com.dallaria.ledcontrol:id/tv_sure.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
