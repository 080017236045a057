/*
 * Binds the dialog_webpage layout to thirteen typed child views plus its ConstraintLayout root:
 * four AutoCompleteTextViews, a TextInputEditText, a MaterialCardView, four TextInputLayouts and
 * three text views. inflate creates the tree and calls bind. bind looks up each id in a fixed
 * order and stops at the first one that is missing. The result is either an object with every
 * field non-null or a NullPointerException that names the missing id, so callers never see a
 * partly bound dialog.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.dallaria.ledcontrol.R;

public final class DialogWebpageBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The four AutoCompleteTextView fields come from four separate ids, at_scroll_select,
   * at_switch_time, at_web_nav and at_web_style, each looked up on its own in bind.
   */
  @NonNull
  public final AutoCompleteTextView atScrollSelect;

  @NonNull
  public final AutoCompleteTextView atSwitchTime;

  @NonNull
  public final AutoCompleteTextView atWebNav;

  @NonNull
  public final AutoCompleteTextView atWebStyle;

  @NonNull
  public final TextInputEditText etUrl;

  /**
   * Typed MaterialCardView, unlike textInputLayout2 to textInputLayout5, which are
   * TextInputLayout; the view with this id must be a MaterialCardView or the assignment in bind
   * throws ClassCastException.
   */
  @NonNull
  public final MaterialCardView textInputLayout;

  @NonNull
  public final TextInputLayout textInputLayout2;

  @NonNull
  public final TextInputLayout textInputLayout3;

  @NonNull
  public final TextInputLayout textInputLayout4;

  @NonNull
  public final TextInputLayout textInputLayout5;

  @NonNull
  public final TextView textView;

  /**
   * tvCancel and tvOk are AppCompatTextView, a narrower type than the plain TextView used for
   * textView, so the views with these ids must be of that class.
   */
  @NonNull
  public final AppCompatTextView tvCancel;

  @NonNull
  public final AppCompatTextView tvOk;

  private DialogWebpageBinding(@NonNull ConstraintLayout rootView,
      @NonNull AutoCompleteTextView atScrollSelect, @NonNull AutoCompleteTextView atSwitchTime,
      @NonNull AutoCompleteTextView atWebNav, @NonNull AutoCompleteTextView atWebStyle,
      @NonNull TextInputEditText etUrl, @NonNull MaterialCardView textInputLayout,
      @NonNull TextInputLayout textInputLayout2, @NonNull TextInputLayout textInputLayout3,
      @NonNull TextInputLayout textInputLayout4, @NonNull TextInputLayout textInputLayout5,
      @NonNull TextView textView, @NonNull AppCompatTextView tvCancel,
      @NonNull AppCompatTextView tvOk) {
    this.rootView = rootView;
    this.atScrollSelect = atScrollSelect;
    this.atSwitchTime = atSwitchTime;
    this.atWebNav = atWebNav;
    this.atWebStyle = atWebStyle;
    this.etUrl = etUrl;
    this.textInputLayout = textInputLayout;
    this.textInputLayout2 = textInputLayout2;
    this.textInputLayout3 = textInputLayout3;
    this.textInputLayout4 = textInputLayout4;
    this.textInputLayout5 = textInputLayout5;
    this.textView = textView;
    this.tvCancel = tvCancel;
    this.tvOk = tvOk;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWebpageBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root gets no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWebpageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is handled by hand after inflating, so the returned view is always the
    // layout's root; parent must be non-null when it is true.
    View root = inflater.inflate(R.layout.dialog_webpage, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWebpageBinding bind(@NonNull View rootView) {
    // id always holds the id of the lookup in progress, so a break leaves it pointing at the view
    // that was not found.
    int id;
    missingId: {
      id = R.id.at_scroll_select;
      AutoCompleteTextView atScrollSelect = ViewBindings.findChildViewById(rootView, id);
      if (atScrollSelect == null) {
        break missingId;
      }

      id = R.id.at_switch_time;
      AutoCompleteTextView atSwitchTime = ViewBindings.findChildViewById(rootView, id);
      if (atSwitchTime == null) {
        break missingId;
      }

      id = R.id.at_web_nav;
      AutoCompleteTextView atWebNav = ViewBindings.findChildViewById(rootView, id);
      if (atWebNav == null) {
        break missingId;
      }

      id = R.id.at_web_style;
      AutoCompleteTextView atWebStyle = ViewBindings.findChildViewById(rootView, id);
      if (atWebStyle == null) {
        break missingId;
      }

      id = R.id.et_url;
      TextInputEditText etUrl = ViewBindings.findChildViewById(rootView, id);
      if (etUrl == null) {
        break missingId;
      }

      // The declared type here, MaterialCardView, is checked when the generic lookup result is
      // assigned, so a view of another class under this id throws ClassCastException rather than
      // taking the missing-id path.
      id = R.id.textInputLayout;
      MaterialCardView textInputLayout = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout == null) {
        break missingId;
      }

      id = R.id.textInputLayout2;
      TextInputLayout textInputLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout2 == null) {
        break missingId;
      }

      id = R.id.textInputLayout3;
      TextInputLayout textInputLayout3 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout3 == null) {
        break missingId;
      }

      id = R.id.textInputLayout4;
      TextInputLayout textInputLayout4 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout4 == null) {
        break missingId;
      }

      id = R.id.textInputLayout5;
      TextInputLayout textInputLayout5 = ViewBindings.findChildViewById(rootView, id);
      if (textInputLayout5 == null) {
        break missingId;
      }

      id = R.id.textView;
      TextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.tv_cancel;
      AppCompatTextView tvCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvCancel == null) {
        break missingId;
      }

      id = R.id.tv_ok;
      AppCompatTextView tvOk = ViewBindings.findChildViewById(rootView, id);
      if (tvOk == null) {
        break missingId;
      }

      // All thirteen lookups succeeded; the cast still requires the view passed to bind to be a
      // ConstraintLayout.
      return new DialogWebpageBinding((ConstraintLayout) rootView, atScrollSelect, atSwitchTime,
          atWebNav, atWebStyle, etUrl, textInputLayout, textInputLayout2, textInputLayout3,
          textInputLayout4, textInputLayout5, textView, tvCancel, tvOk);
    }
    // With thirteen lookups in order, a layout that lacks only tv_ok passes twelve checks first;
    // id then holds R.id.tv_ok, and getResourceName turns it into the full name that ends the
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
