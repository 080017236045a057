/*
 * Gives typed access to the views of the item_download_progress layout: a ConstraintLayout root
 * holding a Barrier, a close ImageView, a ProgressBar and five TextViews. Both inflate methods
 * build the layout and pass its root to bind. bind looks up the eight children by id in a fixed
 * order and constructs the binding only when every lookup succeeds. Callers then read the final
 * public fields directly, and getRoot returns the view to attach or hand to a list holder.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

@SuppressWarnings("unchecked")
public final class ItemDownloadProgressBinding implements ViewBinding {
  /**
   * Kept private and exposed only through getRoot. It is the same view that bind received, cast to
   * ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final Barrier barrierHeaderBottom;

  @NonNull
  public final ImageView ivLogClose;

  @NonNull
  public final ProgressBar progressSend;

  @NonNull
  public final TextView tvDeviceName;

  @NonNull
  public final TextView tvLogTitle;

  @NonNull
  public final TextView tvProgramSize;

  @NonNull
  public final TextView tvRemainingTime;

  @NonNull
  public final TextView tvSendProgress;

  /**
   * Private, so bind is the only way to build an instance, and bind passes only non-null views.
   */
  private ItemDownloadProgressBinding(@NonNull ConstraintLayout rootView,
      @NonNull Barrier barrierHeaderBottom, @NonNull ImageView ivLogClose,
      @NonNull ProgressBar progressSend, @NonNull TextView tvDeviceName,
      @NonNull TextView tvLogTitle, @NonNull TextView tvProgramSize,
      @NonNull TextView tvRemainingTime, @NonNull TextView tvSendProgress) {
    this.rootView = rootView;
    this.barrierHeaderBottom = barrierHeaderBottom;
    this.ivLogClose = ivLogClose;
    this.progressSend = progressSend;
    this.tvDeviceName = tvDeviceName;
    this.tvLogTitle = tvLogTitle;
    this.tvProgramSize = tvProgramSize;
    this.tvRemainingTime = tvRemainingTime;
    this.tvSendProgress = tvSendProgress;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemDownloadProgressBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the returned root is detached and gets no layout params from a
    // container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemDownloadProgressBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and adds the view afterwards. This way inflate returns the
    // layout's own root rather than the parent, and bind needs that root. If attachToParent is
    // true while parent is null, addView throws a NullPointerException.
    View root = inflater.inflate(R.layout.item_download_progress, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemDownloadProgressBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // id is reassigned before each lookup, so after a break it still holds the id that failed. For
    // example, if the barrier is found but iv_log_close is not, id equals R.id.iv_log_close when
    // control leaves the block.
    missingId: {
      id = R.id.barrier_header_bottom;
      Barrier barrierHeaderBottom = ViewBindings.findChildViewById(rootView, id);
      if (barrierHeaderBottom == null) {
        break missingId;
      }

      id = R.id.iv_log_close;
      ImageView ivLogClose = ViewBindings.findChildViewById(rootView, id);
      if (ivLogClose == null) {
        break missingId;
      }

      id = R.id.progress_send;
      ProgressBar progressSend = ViewBindings.findChildViewById(rootView, id);
      if (progressSend == null) {
        break missingId;
      }

      id = R.id.tv_device_name;
      TextView tvDeviceName = ViewBindings.findChildViewById(rootView, id);
      if (tvDeviceName == null) {
        break missingId;
      }

      id = R.id.tv_log_title;
      TextView tvLogTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvLogTitle == null) {
        break missingId;
      }

      id = R.id.tv_program_size;
      TextView tvProgramSize = ViewBindings.findChildViewById(rootView, id);
      if (tvProgramSize == null) {
        break missingId;
      }

      id = R.id.tv_remaining_time;
      TextView tvRemainingTime = ViewBindings.findChildViewById(rootView, id);
      if (tvRemainingTime == null) {
        break missingId;
      }

      id = R.id.tv_send_progress;
      TextView tvSendProgress = ViewBindings.findChildViewById(rootView, id);
      if (tvSendProgress == null) {
        break missingId;
      }

      // The cast runs only after all eight lookups succeed. A root that is not a ConstraintLayout
      // fails here with a ClassCastException, not with the missing-view error.
      return new ItemDownloadProgressBinding((ConstraintLayout) rootView, barrierHeaderBottom,
          ivLogClose, progressSend, tvDeviceName, tvLogTitle, tvProgramSize, tvRemainingTime,
          tvSendProgress);
    }
    // getResourceName turns the numeric id into its readable package:type/entry form, so the
    // message names the view, for example one ending in id/tv_log_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
