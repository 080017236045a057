/*
 * Binds the dialog_selet_resolution layout to typed fields on a ConstraintLayout root: two
 * buttons, a RadioGroup with four radio buttons held as separate fields, and a few containers and
 * a text view. inflate creates the layout and hands its root to bind. bind verifies ten required
 * ids in a fixed order before calling the private constructor, and throws on the first one it
 * cannot find. The references are final and set once.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.radiobutton.MaterialRadioButton;
import com.dallaria.ledcontrol.R;

/**
 * Views are public final fields, and the root is reachable only through getRoot, already typed as
 * ConstraintLayout.
 */
public final class DialogSeletResolutionBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnCancel;

  @NonNull
  public final MaterialButton btnOk;

  @NonNull
  public final LinearLayout linearLayout;

  /**
   * The four radio buttons are held as separate fields alongside radioGroup, so code can reach
   * each button directly without asking the group.
   */
  @NonNull
  public final MaterialRadioButton radio1;

  @NonNull
  public final MaterialRadioButton radio2;

  @NonNull
  public final MaterialRadioButton radio3;

  @NonNull
  public final MaterialRadioButton radio4;

  @NonNull
  public final RadioGroup radioGroup;

  @NonNull
  public final RelativeLayout relativeLayout2;

  @NonNull
  public final TextView textView3;

  /**
   * Private, and called only by bind after all ten views have been found and checked against null.
   */
  private DialogSeletResolutionBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnCancel, @NonNull MaterialButton btnOk,
      @NonNull LinearLayout linearLayout, @NonNull MaterialRadioButton radio1,
      @NonNull MaterialRadioButton radio2, @NonNull MaterialRadioButton radio3,
      @NonNull MaterialRadioButton radio4, @NonNull RadioGroup radioGroup,
      @NonNull RelativeLayout relativeLayout2, @NonNull TextView textView3) {
    this.rootView = rootView;
    this.btnCancel = btnCancel;
    this.btnOk = btnOk;
    this.linearLayout = linearLayout;
    this.radio1 = radio1;
    this.radio2 = radio2;
    this.radio3 = radio3;
    this.radio4 = radio4;
    this.radioGroup = radioGroup;
    this.relativeLayout2 = relativeLayout2;
    this.textView3 = textView3;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogSeletResolutionBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent means the root's layout_ attributes are not resolved against any container and the
    // root is left unattached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogSeletResolutionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation never attaches, so the value passed on to bind is the layout's root rather than
    // the parent; the parent only supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_selet_resolution, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogSeletResolutionBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // The label shares its name with the String after the block; Java keeps labels separate from
    // variables, so they do not clash.
    missingId: {
      // Ten lookups run in this order and stop at the first null; for example, with radio2 and
      // radioGroup both missing, only radio2 is reported.
      id = R.id.btn_cancel;
      MaterialButton btnCancel = ViewBindings.findChildViewById(rootView, id);
      if (btnCancel == null) {
        break missingId;
      }

      id = R.id.btn_ok;
      MaterialButton btnOk = ViewBindings.findChildViewById(rootView, id);
      if (btnOk == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout == null) {
        break missingId;
      }

      id = R.id.radio1;
      MaterialRadioButton radio1 = ViewBindings.findChildViewById(rootView, id);
      if (radio1 == null) {
        break missingId;
      }

      id = R.id.radio2;
      MaterialRadioButton radio2 = ViewBindings.findChildViewById(rootView, id);
      if (radio2 == null) {
        break missingId;
      }

      id = R.id.radio3;
      MaterialRadioButton radio3 = ViewBindings.findChildViewById(rootView, id);
      if (radio3 == null) {
        break missingId;
      }

      id = R.id.radio4;
      MaterialRadioButton radio4 = ViewBindings.findChildViewById(rootView, id);
      if (radio4 == null) {
        break missingId;
      }

      id = R.id.radioGroup;
      RadioGroup radioGroup = ViewBindings.findChildViewById(rootView, id);
      if (radioGroup == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      id = R.id.textView3;
      TextView textView3 = ViewBindings.findChildViewById(rootView, id);
      if (textView3 == null) {
        break missingId;
      }

      // Reached only when every lookup returned a view.
      return new DialogSeletResolutionBinding((ConstraintLayout) rootView, btnCancel, btnOk,
          linearLayout, radio1, radio2, radio3, radio4, radioGroup, relativeLayout2, textView3);
    }
    // Reached only through a break, so id is the failed lookup; the message carries its full
    // resource name, for example com.dallaria.ledcontrol:id/btn_ok.
    String missingId = rootView.getResources().getResourceName(id);
    // An unchecked exception, so callers need no catch and the error surfaces where the binding is
    // created.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
