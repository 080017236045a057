/*
 * Binds the dialog_switch_ip layout. inflate creates the view tree, then bind resolves a
 * RecyclerView and two TextViews by id and wraps them, with the ConstraintLayout root, in one
 * object. Instances come only from the static methods, and bind either returns all three views
 * non-null or throws, naming the first id it could not find.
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

import com.dallaria.ledcontrol.R;

public final class DialogSwitchIpBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final RecyclerView rvSelect;

  @NonNull
  public final TextView textView;

  @NonNull
  public final TextView tvCancel;

  private DialogSwitchIpBinding(@NonNull ConstraintLayout rootView,
      @NonNull RecyclerView rvSelect, @NonNull TextView textView, @NonNull TextView tvCancel) {
    this.rootView = rootView;
    this.rvSelect = rvSelect;
    this.textView = textView;
    this.tvCancel = tvCancel;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSwitchIpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSwitchIpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching by hand, rather than through inflate, keeps the returned view the layout's own
    // root; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_switch_ip, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSwitchIpBinding bind(@NonNull View rootView) {
    // Lookups run in the order rv_select, textView, tv_cancel. If rv_select is found and textView
    // is not, id stays at R.id.textView, tv_cancel is never searched, and the throw names
    // textView.
    int id;
    missingId: {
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

      // The view given to bind must be a ConstraintLayout; any other root type throws
      // ClassCastException here even when all three children were found.
      return new DialogSwitchIpBinding((ConstraintLayout) rootView, rvSelect, textView, tvCancel);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
