/*
 * Binds the dialog_show_load layout to typed fields. inflate builds the view tree and passes its
 * root to bind. bind finds eight required child views by id and stores them, along with the
 * FrameLayout root, in one object whose fields are final. The constructor is private, so instances
 * come only from these static methods, and each one holds every view non-null. If any id has no
 * matching view, bind throws instead of returning a partly filled object.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class DialogShowLoadBinding implements ViewBinding {
  /**
   * This is the view passed to bind, cast to FrameLayout there; a root of any other type fails
   * with ClassCastException before an instance exists.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeIcon;

  @NonNull
  public final TextView currentSendIpTxt;

  /**
   * Found by its own id under the root, separately from rootView, so callers have both the root
   * and this FrameLayout.
   */
  @NonNull
  public final FrameLayout dialogContainer;

  @NonNull
  public final TextView enhancedSearchHint;

  @NonNull
  public final TextView hotspotIpTxt;

  @NonNull
  public final TextView loadTxt;

  @NonNull
  public final TextView wifiIpTxt;

  @NonNull
  public final TextView wifiNameTxt;

  private DialogShowLoadBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIcon,
      @NonNull TextView currentSendIpTxt, @NonNull FrameLayout dialogContainer,
      @NonNull TextView enhancedSearchHint, @NonNull TextView hotspotIpTxt,
      @NonNull TextView loadTxt, @NonNull TextView wifiIpTxt, @NonNull TextView wifiNameTxt) {
    this.rootView = rootView;
    this.closeIcon = closeIcon;
    this.currentSendIpTxt = currentSendIpTxt;
    this.dialogContainer = dialogContainer;
    this.enhancedSearchHint = enhancedSearchHint;
    this.hotspotIpTxt = hotspotIpTxt;
    this.loadTxt = loadTxt;
    this.wifiIpTxt = wifiIpTxt;
    this.wifiNameTxt = wifiNameTxt;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogShowLoadBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and is left unattached; the
    // caller decides where it goes.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogShowLoadBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attachToParent false makes inflate return the layout's own root rather than
    // the parent, while a non-null parent still supplies layout params; attaching is then done by
    // hand, which needs parent to be non-null whenever attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_show_load, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogShowLoadBinding bind(@NonNull View rootView) {
    // id is assigned before each lookup, so when a lookup returns null it still holds the failing
    // id and the code after the block can name it.
    int id;
    // Each break leaves this labeled block and skips the return, so only a missing view reaches
    // the throw; when all eight are found the method returns from inside the block.
    missingId: {
      id = R.id.close_icon;
      ImageView closeIcon = ViewBindings.findChildViewById(rootView, id);
      if (closeIcon == null) {
        break missingId;
      }

      id = R.id.current_send_ip_txt;
      TextView currentSendIpTxt = ViewBindings.findChildViewById(rootView, id);
      if (currentSendIpTxt == null) {
        break missingId;
      }

      id = R.id.dialog_container;
      FrameLayout dialogContainer = ViewBindings.findChildViewById(rootView, id);
      if (dialogContainer == null) {
        break missingId;
      }

      id = R.id.enhanced_search_hint;
      TextView enhancedSearchHint = ViewBindings.findChildViewById(rootView, id);
      if (enhancedSearchHint == null) {
        break missingId;
      }

      id = R.id.hotspot_ip_txt;
      TextView hotspotIpTxt = ViewBindings.findChildViewById(rootView, id);
      if (hotspotIpTxt == null) {
        break missingId;
      }

      id = R.id.load_txt;
      TextView loadTxt = ViewBindings.findChildViewById(rootView, id);
      if (loadTxt == null) {
        break missingId;
      }

      id = R.id.wifi_ip_txt;
      TextView wifiIpTxt = ViewBindings.findChildViewById(rootView, id);
      if (wifiIpTxt == null) {
        break missingId;
      }

      id = R.id.wifi_name_txt;
      TextView wifiNameTxt = ViewBindings.findChildViewById(rootView, id);
      if (wifiNameTxt == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a FrameLayout, even when all eight children
      // exist.
      return new DialogShowLoadBinding((FrameLayout) rootView, closeIcon, currentSendIpTxt,
          dialogContainer, enhancedSearchHint, hotspotIpTxt, loadTxt, wifiIpTxt, wifiNameTxt);
    }
    // Example: if close_icon and current_send_ip_txt are found but dialog_container is not, id is
    // R.id.dialog_container here, the last five lookups never run, and the message ends with that
    // id's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
