/*
 * Binds the dialog_weekdays layout. Its LinearLayout root is kept with eight MaterialCheckBoxes
 * and one TextView, all found by id. inflate creates the tree and passes it to bind, which checks
 * each id in turn and either returns an object with all nine views set or throws at the first
 * missing one. The object only holds references; it reads and sets no checked state.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.dallaria.ledcontrol.R;

public final class DialogWeekdaysBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  /**
   * Fields, constructor parameters and lookups all follow the order Friday, Monday, Saturday,
   * Sunday, Thursday, Tuesday, Wednesday, not week order, so code that passes them by position
   * must keep this order.
   */
  @NonNull
  public final MaterialCheckBox cbFriday;

  @NonNull
  public final MaterialCheckBox cbMonday;

  @NonNull
  public final MaterialCheckBox cbSaturday;

  @NonNull
  public final MaterialCheckBox cbSunday;

  @NonNull
  public final MaterialCheckBox cbThursday;

  @NonNull
  public final MaterialCheckBox cbTuesday;

  @NonNull
  public final MaterialCheckBox cbWednesday;

  /**
   * Nothing here links cbWeekdaysSelectAll to the seven other checkboxes; syncing their checked
   * states is left to whoever uses this binding.
   */
  @NonNull
  public final MaterialCheckBox cbWeekdaysSelectAll;

  @NonNull
  public final TextView tvWeekdaysOk;

  /**
   * The parameter order matches the field order; since all nine views share close types, swapping
   * two arguments would still compile and bind the wrong views.
   */
  private DialogWeekdaysBinding(@NonNull LinearLayout rootView, @NonNull MaterialCheckBox cbFriday,
      @NonNull MaterialCheckBox cbMonday, @NonNull MaterialCheckBox cbSaturday,
      @NonNull MaterialCheckBox cbSunday, @NonNull MaterialCheckBox cbThursday,
      @NonNull MaterialCheckBox cbTuesday, @NonNull MaterialCheckBox cbWednesday,
      @NonNull MaterialCheckBox cbWeekdaysSelectAll, @NonNull TextView tvWeekdaysOk) {
    this.rootView = rootView;
    this.cbFriday = cbFriday;
    this.cbMonday = cbMonday;
    this.cbSaturday = cbSaturday;
    this.cbSunday = cbSunday;
    this.cbThursday = cbThursday;
    this.cbTuesday = cbTuesday;
    this.cbWednesday = cbWednesday;
    this.cbWeekdaysSelectAll = cbWeekdaysSelectAll;
    this.tvWeekdaysOk = tvWeekdaysOk;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogWeekdaysBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root has no layout params from a container and is not
    // attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogWeekdaysBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating unattached and then adding the root by hand keeps the returned view the
    // LinearLayout itself; parent must be non-null when attachToParent is true.
    View root = inflater.inflate(R.layout.dialog_weekdays, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogWeekdaysBinding bind(@NonNull View rootView) {
    // Example: if cb_friday through cb_thursday are found but cb_tuesday is not, id is left at
    // R.id.cb_tuesday, cb_wednesday and the rest are never searched, and the exception names
    // cb_tuesday.
    int id;
    // Every break skips the return below and falls through to the throw, so the only way out of
    // this block without an exception is the full set of nine views.
    missingId: {
      id = R.id.cb_friday;
      MaterialCheckBox cbFriday = ViewBindings.findChildViewById(rootView, id);
      if (cbFriday == null) {
        break missingId;
      }

      id = R.id.cb_monday;
      MaterialCheckBox cbMonday = ViewBindings.findChildViewById(rootView, id);
      if (cbMonday == null) {
        break missingId;
      }

      id = R.id.cb_saturday;
      MaterialCheckBox cbSaturday = ViewBindings.findChildViewById(rootView, id);
      if (cbSaturday == null) {
        break missingId;
      }

      id = R.id.cb_sunday;
      MaterialCheckBox cbSunday = ViewBindings.findChildViewById(rootView, id);
      if (cbSunday == null) {
        break missingId;
      }

      id = R.id.cb_thursday;
      MaterialCheckBox cbThursday = ViewBindings.findChildViewById(rootView, id);
      if (cbThursday == null) {
        break missingId;
      }

      id = R.id.cb_tuesday;
      MaterialCheckBox cbTuesday = ViewBindings.findChildViewById(rootView, id);
      if (cbTuesday == null) {
        break missingId;
      }

      id = R.id.cb_wednesday;
      MaterialCheckBox cbWednesday = ViewBindings.findChildViewById(rootView, id);
      if (cbWednesday == null) {
        break missingId;
      }

      id = R.id.cb_weekdays_select_all;
      MaterialCheckBox cbWeekdaysSelectAll = ViewBindings.findChildViewById(rootView, id);
      if (cbWeekdaysSelectAll == null) {
        break missingId;
      }

      id = R.id.tv_weekdays_ok;
      TextView tvWeekdaysOk = ViewBindings.findChildViewById(rootView, id);
      if (tvWeekdaysOk == null) {
        break missingId;
      }

      // The cast requires the view given to bind to be a LinearLayout; another root type throws
      // ClassCastException even with all nine children present.
      return new DialogWeekdaysBinding((LinearLayout) rootView, cbFriday, cbMonday, cbSaturday,
          cbSunday, cbThursday, cbTuesday, cbWednesday, cbWeekdaysSelectAll, tvWeekdaysOk);
    }
    // getResourceName gives the full resource name for id, which is concatenated onto the fixed
    // prefix of the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
