/*
 * Binds the item_pic_select layout, a FrameLayout root with a close ImageView, a TextView, an
 * image ImageView, a ProgressBar and a second FrameLayout found by id. One field, picItemRoot, is
 * the root itself rather than a looked-up child, so the binding exposes the root both through
 * getRoot and as a public field. inflate creates the tree and bind checks five children by id
 * before building the binding.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

@SuppressWarnings("unchecked")
public final class ItemPicSelectBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final ImageView closeIv;

  @NonNull
  public final TextView fileMissingTv;

  /**
   * Refers to the same object as rootView. It is filled from the cast root in bind, not by an id
   * lookup.
   */
  @NonNull
  public final FrameLayout picItemRoot;

  @NonNull
  public final ImageView picIv;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final FrameLayout progressWrap;

  private ItemPicSelectBinding(@NonNull FrameLayout rootView, @NonNull ImageView closeIv,
      @NonNull TextView fileMissingTv, @NonNull FrameLayout picItemRoot, @NonNull ImageView picIv,
      @NonNull ProgressBar progress, @NonNull FrameLayout progressWrap) {
    this.rootView = rootView;
    this.closeIv = closeIv;
    this.fileMissingTv = fileMissingTv;
    this.picItemRoot = picItemRoot;
    this.picIv = picIv;
    this.progress = progress;
    this.progressWrap = progressWrap;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemPicSelectBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemPicSelectBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached and then added to parent when requested, so bind sees the FrameLayout
    // root. With attachToParent true, parent must not be null or addView throws a
    // NullPointerException.
    View root = inflater.inflate(R.layout.item_pic_select, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemPicSelectBinding bind(@NonNull View rootView) {
    // Stops at the first missing child view and reports its id.
    int id;
    // Five lookups run in this order: close_iv, file_missing_tv, pic_iv, progress, progress_wrap.
    // A break leaves id on the first one missing.
    missingId: {
      id = R.id.close_iv;
      ImageView closeIv = ViewBindings.findChildViewById(rootView, id);
      if (closeIv == null) {
        break missingId;
      }

      id = R.id.file_missing_tv;
      TextView fileMissingTv = ViewBindings.findChildViewById(rootView, id);
      if (fileMissingTv == null) {
        break missingId;
      }

      // The root is cast here, between the lookups, and id is left unchanged. A root that is not a
      // FrameLayout fails with a ClassCastException before pic_iv is ever checked.
      FrameLayout picItemRoot = (FrameLayout) rootView;

      id = R.id.pic_iv;
      ImageView picIv = ViewBindings.findChildViewById(rootView, id);
      if (picIv == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.progress_wrap;
      FrameLayout progressWrap = ViewBindings.findChildViewById(rootView, id);
      if (progressWrap == null) {
        break missingId;
      }

      // rootView is cast a second time for the private field. picItemRoot and getRoot therefore
      // return the same instance.
      return new ItemPicSelectBinding((FrameLayout) rootView, closeIv, fileMissingTv, picItemRoot,
          picIv, progress, progressWrap);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
