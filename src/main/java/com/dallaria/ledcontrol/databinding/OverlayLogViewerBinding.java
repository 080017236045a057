/*
 * Binds the overlay_log_viewer layout, a LinearLayout panel, to typed fields for its close and
 * collapse buttons, header, title, scroll view, content text and resize handle. inflate builds the
 * views and hands the root to bind. bind resolves each child by ID in a fixed order and returns a
 * binding, or throws naming the first absent ID. Unlike the other fields, logViewerPanel is not
 * looked up: it is the root view itself, so it and getRoot return the same object.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class OverlayLogViewerBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnLogViewerClose;

  @NonNull
  public final ImageButton btnLogViewerCollapse;

  @NonNull
  public final LinearLayout logViewerHeader;

  @NonNull
  public final LinearLayout logViewerPanel;

  /**
   * Typed as plain View, so the handle may be any widget type in the layout.
   */
  @NonNull
  public final View logViewerResizeHandle;

  @NonNull
  public final ScrollView logViewerScroll;

  @NonNull
  public final TextView logViewerTitle;

  @NonNull
  public final TextView tvLogViewerContent;

  private OverlayLogViewerBinding(@NonNull LinearLayout rootView,
      @NonNull ImageButton btnLogViewerClose, @NonNull ImageButton btnLogViewerCollapse,
      @NonNull LinearLayout logViewerHeader, @NonNull LinearLayout logViewerPanel,
      @NonNull View logViewerResizeHandle, @NonNull ScrollView logViewerScroll,
      @NonNull TextView logViewerTitle, @NonNull TextView tvLogViewerContent) {
    this.rootView = rootView;
    this.btnLogViewerClose = btnLogViewerClose;
    this.btnLogViewerCollapse = btnLogViewerCollapse;
    this.logViewerHeader = logViewerHeader;
    this.logViewerPanel = logViewerPanel;
    this.logViewerResizeHandle = logViewerResizeHandle;
    this.logViewerScroll = logViewerScroll;
    this.logViewerTitle = logViewerTitle;
    this.tvLogViewerContent = tvLogViewerContent;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static OverlayLogViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static OverlayLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the inflater returns the panel root for bind. A true
    // attachToParent with a null parent throws NullPointerException at addView.
    View root = inflater.inflate(R.layout.overlay_log_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static OverlayLogViewerBinding bind(@NonNull View rootView) {
    // A missing child view breaks out of the block so its ID can be reported.
    int id;
    missingId: {
      // The first absent ID in this order wins: if both the close button and the scroll view are
      // missing, only btn_log_viewer_close is reported.
      id = R.id.btn_log_viewer_close;
      ImageButton btnLogViewerClose = ViewBindings.findChildViewById(rootView, id);
      if (btnLogViewerClose == null) {
        break missingId;
      }

      id = R.id.btn_log_viewer_collapse;
      ImageButton btnLogViewerCollapse = ViewBindings.findChildViewById(rootView, id);
      if (btnLogViewerCollapse == null) {
        break missingId;
      }

      id = R.id.log_viewer_header;
      LinearLayout logViewerHeader = ViewBindings.findChildViewById(rootView, id);
      if (logViewerHeader == null) {
        break missingId;
      }

      // The panel is the root itself, so it is cast rather than searched for, and id is left
      // unchanged. A root that is not a LinearLayout throws ClassCastException here, before the
      // remaining lookups run.
      LinearLayout logViewerPanel = (LinearLayout) rootView;

      id = R.id.log_viewer_resize_handle;
      View logViewerResizeHandle = ViewBindings.findChildViewById(rootView, id);
      if (logViewerResizeHandle == null) {
        break missingId;
      }

      id = R.id.log_viewer_scroll;
      ScrollView logViewerScroll = ViewBindings.findChildViewById(rootView, id);
      if (logViewerScroll == null) {
        break missingId;
      }

      id = R.id.log_viewer_title;
      TextView logViewerTitle = ViewBindings.findChildViewById(rootView, id);
      if (logViewerTitle == null) {
        break missingId;
      }

      id = R.id.tv_log_viewer_content;
      TextView tvLogViewerContent = ViewBindings.findChildViewById(rootView, id);
      if (tvLogViewerContent == null) {
        break missingId;
      }

      // rootView is passed both as the root and as logViewerPanel, so the two references always
      // point to the same view.
      return new OverlayLogViewerBinding((LinearLayout) rootView, btnLogViewerClose,
          btnLogViewerCollapse, logViewerHeader, logViewerPanel, logViewerResizeHandle,
          logViewerScroll, logViewerTitle, tvLogViewerContent);
    }
    // getResourceName gives the package:type/entry form of id for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
