package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * A view Binding class for the layout: activity_share_qr
 */
public final class ActivityShareQrBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imgShareQr;
  private ActivityShareQrBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imgShareQr) {
    this.rootView = rootView;
    this.imgShareQr = imgShareQr;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Inflates a new instance of {@link ActivityShareQrBinding}.
   * @param inflater 用于加载布局的加载器
   */

  public static ActivityShareQrBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null , false);
  }

  /**
   * Inflates a new instance of {@link ActivityShareQrBinding}, optionally
   * adding it to parent.
   * @param inflater 用于加载布局的加载器
   * @param parent 可选的父视图容器
   * @param attachToParent 指示此布局是否应该附加到父布局
   */

  public static ActivityShareQrBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false so that bind receives the layout's own root, then adds it
    // by hand. If attachToParent is true, parent must not be null.
    View root = inflater.inflate(R.layout.activity_share_qr, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Binds the provided @{code rootView} tree and returns
   * a new binding object.
   * @param rootView the root view
   */

  public static ActivityShareQrBinding bind(@NonNull View rootView) {
    int id;

    id = R.id.img_share_qr;
    // Fails fast, naming the resource, when the layout has no img_share_qr view.
    ImageView imgShareQr = ViewBindings.findChildViewById(rootView, id);
    if (imgShareQr == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout's root to be a ConstraintLayout; any other root throws
    // ClassCastException.
    return new ActivityShareQrBinding((ConstraintLayout) rootView, imgShareQr);
  }
}
