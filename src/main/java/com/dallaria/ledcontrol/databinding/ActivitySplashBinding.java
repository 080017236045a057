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
 * A view Binding class for the layout: activity_splash
 */
public final class ActivitySplashBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView imageView2;

  @NonNull
  public final ConstraintLayout relativeLayout;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView imageView2, @NonNull ConstraintLayout relativeLayout) {
    this.rootView = rootView;
    this.imageView2 = imageView2;
    this.relativeLayout = relativeLayout;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Inflates a new instance of {@link ActivitySplashBinding}.
   * @param inflater 用于加载布局的加载器
   */

  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null , false);
  }

  /**
   * Inflates a new instance of {@link ActivitySplashBinding}, optionally
   * adding it to parent.
   * @param inflater 用于加载布局的加载器
   * @param parent 可选的父视图容器
   * @param attachToParent 指示此布局是否应该附加到父布局
   */

  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout root. The caller must pass a non-null parent when
    // attachToParent is true.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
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

  public static ActivitySplashBinding bind(@NonNull View rootView) {
    int id;

    id = R.id.imageView2;
    ImageView imageView2 = ViewBindings.findChildViewById(rootView, id);
    // A layout without imageView2 throws here, and the message carries the resource name.
    if (imageView2 == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // relativeLayout is the root view itself, not a child. It and rootView are the same object.
    ConstraintLayout relativeLayout = (ConstraintLayout) rootView;

    return new ActivitySplashBinding((ConstraintLayout) rootView, imageView2, relativeLayout);
  }
}
