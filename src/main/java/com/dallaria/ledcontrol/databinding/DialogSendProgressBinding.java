/*
 * Binds the six named child views of the dialog_send_progress layout to typed fields. Both inflate
 * overloads load the layout and hand its root to bind. bind looks up each view by ID under the
 * root and builds the binding only when every one is found; otherwise it throws. An instance holds
 * nothing but these view references, fixed at construction, and getRoot returns the layout root.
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
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogSendProgressBinding implements ViewBinding {
  /**
   * Root of the layout; bind casts the given view to ConstraintLayout, so a root of any other type
   * fails there with a ClassCastException.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView3;

  @NonNull
  public final LinearLayout layoutBottomActions;

  @NonNull
  public final RecyclerView rvSend;

  @NonNull
  public final TextView tvCancelPublish;

  @NonNull
  public final LinearLayoutCompat tvCourse;

  @NonNull
  public final TextView tvOk;

  /**
   * Private, so bind is the only way in and every field is known to be non-null once an instance
   * exists.
   */
  private DialogSendProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView3, @NonNull LinearLayout layoutBottomActions,
      @NonNull RecyclerView rvSend, @NonNull TextView tvCancelPublish,
      @NonNull LinearLayoutCompat tvCourse, @NonNull TextView tvOk) {
    this.rootView = rootView;
    this.imageView3 = imageView3;
    this.layoutBottomActions = layoutBottomActions;
    this.rvSend = rvSend;
    this.tvCancelPublish = tvCancelPublish;
    this.tvCourse = tvCourse;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSendProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent the inflated root gets no parent-derived layout params and is left
    // unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSendProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent is passed only so the inflater can build matching layout params; with false the
    // inflater returns the layout root itself rather than the parent, which is what bind needs.
    View root = inflater.inflate(R.layout.dialog_send_progress, parent, false);
    if (attachToParent) {
      // A true attachToParent needs a non-null parent, since addView is called on it directly.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSendProgressBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first, so a missing view can be named in the exception.
    int id;
    // Lookups run in a fixed order and break at the first view not found, so only that first
    // missing ID is reported even when several are absent.
    missingId: {
      id = R.id.imageView3;
      ImageView imageView3 = ViewBindings.findChildViewById(rootView, id);
      if (imageView3 == null) {
        break missingId;
      }

      id = R.id.layout_bottom_actions;
      LinearLayout layoutBottomActions = ViewBindings.findChildViewById(rootView, id);
      if (layoutBottomActions == null) {
        break missingId;
      }

      id = R.id.rv_send;
      RecyclerView rvSend = ViewBindings.findChildViewById(rootView, id);
      if (rvSend == null) {
        break missingId;
      }

      id = R.id.tv_cancel_publish;
      TextView tvCancelPublish = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelPublish == null) {
        break missingId;
      }

      id = R.id.tv_course;
      LinearLayoutCompat tvCourse = ViewBindings.findChildViewById(rootView, id);
      if (tvCourse == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      TextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // Reached only when all six lookups succeed.
      return new DialogSendProgressBinding((ConstraintLayout) rootView, imageView3,
          layoutBottomActions, rvSend, tvCancelPublish, tvCourse, tvOk);
    }
    // Turns the numeric ID into its resource name so the message names the view rather than a bare
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
