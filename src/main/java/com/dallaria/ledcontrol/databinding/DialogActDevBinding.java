/*
 * Binds the dialog_act_dev layout: a ConstraintLayout root holding two TextInputEditText fields,
 * four TextViews and three container layouts, one of them a nested ConstraintLayout. inflate
 * creates the tree and passes it to bind. bind resolves nine children by id in a fixed order and
 * builds the binding only when all of them are present. A missing child stops the search at once
 * and throws a NullPointerException whose message is that id's resource name, so later children
 * are not looked up.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.textfield.TextInputEditText;
import com.dallaria.ledcontrol.R;

public final class DialogActDevBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayoutCompat actCourse;

  /**
   * A ConstraintLayout nested under the root. It is a separate view from rootView and is found by
   * lookup, not by cast.
   */
  @NonNull
  public final ConstraintLayout actCourseContainer;

  @NonNull
  public final TextInputEditText editActDev;

  @NonNull
  public final TextInputEditText editPwdDev;

  @NonNull
  public final LinearLayoutCompat layoutButton;

  @NonNull
  public final TextView tvActDev;

  @NonNull
  public final TextView tvCancelAct;

  @NonNull
  public final TextView tvFillDefaultPwd;

  @NonNull
  public final TextView tvStartAct;

  /**
   * Arguments are passed by position, and four of them share the TextView type. Their order must
   * stay aligned with the constructor call in bind, or text views would be swapped without any
   * compile error.
   */
  private DialogActDevBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayoutCompat actCourse, @NonNull ConstraintLayout actCourseContainer,
      @NonNull TextInputEditText editActDev, @NonNull TextInputEditText editPwdDev,
      @NonNull LinearLayoutCompat layoutButton, @NonNull TextView tvActDev,
      @NonNull TextView tvCancelAct, @NonNull TextView tvFillDefaultPwd,
      @NonNull TextView tvStartAct) {
    this.rootView = rootView;
    this.actCourse = actCourse;
    this.actCourseContainer = actCourseContainer;
    this.editActDev = editActDev;
    this.editPwdDev = editPwdDev;
    this.layoutButton = layoutButton;
    this.tvActDev = tvActDev;
    this.tvCancelAct = tvCancelAct;
    this.tvFillDefaultPwd = tvFillDefaultPwd;
    this.tvStartAct = tvStartAct;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogActDevBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogActDevBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout parameters. The root is attached only when attachToParent is true,
    // which then requires parent to be non-null.
    View root = inflater.inflate(R.layout.dialog_act_dev, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogActDevBinding bind(@NonNull View rootView) {
    int id;
    // The order checked is act_course, act_course_container, edit_act_dev, edit_pwd_dev,
    // layout_button, then the four text views. For example, if edit_pwd_dev and tv_start_act are
    // both missing, id was last set to edit_pwd_dev before the break, so only edit_pwd_dev is
    // reported.
    missingId: {
      id = R.id.act_course;
      LinearLayoutCompat actCourse = ViewBindings.findChildViewById(rootView, id);
      if (actCourse == null) {
        break missingId;
      }

      id = R.id.act_course_container;
      ConstraintLayout actCourseContainer = ViewBindings.findChildViewById(rootView, id);
      if (actCourseContainer == null) {
        break missingId;
      }

      id = R.id.edit_act_dev;
      // findChildViewById's generic return type is inferred from this variable. A view with this
      // id but of another class would therefore fail with ClassCastException at this assignment,
      // not at the null check.
      TextInputEditText editActDev = ViewBindings.findChildViewById(rootView, id);
      if (editActDev == null) {
        break missingId;
      }

      id = R.id.edit_pwd_dev;
      TextInputEditText editPwdDev = ViewBindings.findChildViewById(rootView, id);
      if (editPwdDev == null) {
        break missingId;
      }

      id = R.id.layout_button;
      LinearLayoutCompat layoutButton = ViewBindings.findChildViewById(rootView, id);
      if (layoutButton == null) {
        break missingId;
      }

      id = R.id.tv_act_dev;
      TextView tvActDev = ViewBindings.findChildViewById(rootView, id);
      if (tvActDev == null) {
        break missingId;
      }

      id = R.id.tv_cancel_act;
      TextView tvCancelAct = ViewBindings.findChildViewById(rootView, id);
      if (tvCancelAct == null) {
        break missingId;
      }

      id = R.id.tv_fill_default_pwd;
      TextView tvFillDefaultPwd = ViewBindings.findChildViewById(rootView, id);
      if (tvFillDefaultPwd == null) {
        break missingId;
      }

      id = R.id.tv_start_act;
      TextView tvStartAct = ViewBindings.findChildViewById(rootView, id);
      if (tvStartAct == null) {
        break missingId;
      }

      // rootView is cast to ConstraintLayout only after all nine lookups succeed. A layout whose
      // root is another type throws ClassCastException here.
      return new DialogActDevBinding((ConstraintLayout) rootView, actCourse, actCourseContainer,
          editActDev, editPwdDev, layoutButton, tvActDev, tvCancelAct, tvFillDefaultPwd,
          tvStartAct);
    }
    // The message is the fixed prefix followed by the full resource name that getResourceName
    // returns for the missing id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
