package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * A view Binding class for the layout: activity_switch_program
 */
public final class ActivitySwitchProgramBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar progressBar;

  private ActivitySwitchProgramBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar progressBar) {
    this.rootView = rootView;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return this.rootView;
  }

  /**
   * Inflates a new instance of {@link ActivitySwitchProgramBinding}.
   * @param inflater 用于加载布局的加载器
   */

  public static ActivitySwitchProgramBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null , false);
  }

  /**
   * Inflates a new instance of {@link ActivitySwitchProgramBinding}, optionally
   * adding it to parent.
   * @param inflater 用于加载布局的加载器
   * @param parent 可选的父视图容器
   * @param attachToParent 指示此布局是否应该附加到父布局
   */

  public static ActivitySwitchProgramBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated detached so bind gets the layout root; parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.activity_switch_program, parent, false);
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

  public static ActivitySwitchProgramBinding bind(@NonNull View rootView) {
    int id;

    id = R.id.progressBar;
    // A missing progressBar throws NullPointerException with the resource name, rather than
    // returning a half-filled binding.
    ProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
    if (progressBar == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // Works only while the layout's root is a ConstraintLayout.
    return new ActivitySwitchProgramBinding((ConstraintLayout) rootView, progressBar);
  }
}
