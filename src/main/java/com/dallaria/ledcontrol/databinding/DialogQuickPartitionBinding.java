/*
 * Binds the dialog_quick_partition layout to typed fields: a title, a confirm button, a grid, and
 * six cards each paired by number with a check image. inflate creates the layout and passes its
 * root to bind. bind resolves every required child by id and either builds the binding or throws,
 * naming the first id it could not find. The fields are final and set once, and getRoot hands back
 * the LinearLayout root.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.dallaria.ledcontrol.R;

/**
 * Exposes views as public final fields; the root itself is reachable only through getRoot.
 */
public final class DialogQuickPartitionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final MaterialButton btnConfirm;

  /**
   * The six cards and the six check images are separate fields rather than arrays, so code that
   * works by index has to map each index to its field itself.
   */
  @NonNull
  public final MaterialCardView card0;

  @NonNull
  public final MaterialCardView card1;

  @NonNull
  public final MaterialCardView card2;

  @NonNull
  public final MaterialCardView card3;

  @NonNull
  public final MaterialCardView card4;

  @NonNull
  public final MaterialCardView card5;

  @NonNull
  public final ImageView check0;

  @NonNull
  public final ImageView check1;

  @NonNull
  public final ImageView check2;

  @NonNull
  public final ImageView check3;

  @NonNull
  public final ImageView check4;

  @NonNull
  public final ImageView check5;

  @NonNull
  public final GridLayout grid;

  @NonNull
  public final TextView tvTitle;

  /**
   * Private, and called only by bind after every argument has been found and checked against null.
   */
  private DialogQuickPartitionBinding(@NonNull LinearLayout rootView,
      @NonNull MaterialButton btnConfirm, @NonNull MaterialCardView card0,
      @NonNull MaterialCardView card1, @NonNull MaterialCardView card2,
      @NonNull MaterialCardView card3, @NonNull MaterialCardView card4,
      @NonNull MaterialCardView card5, @NonNull ImageView check0, @NonNull ImageView check1,
      @NonNull ImageView check2, @NonNull ImageView check3, @NonNull ImageView check4,
      @NonNull ImageView check5, @NonNull GridLayout grid, @NonNull TextView tvTitle) {
    this.rootView = rootView;
    this.btnConfirm = btnConfirm;
    this.card0 = card0;
    this.card1 = card1;
    this.card2 = card2;
    this.card3 = card3;
    this.card4 = card4;
    this.card5 = card5;
    this.check0 = check0;
    this.check1 = check1;
    this.check2 = check2;
    this.check3 = check3;
    this.check4 = check4;
    this.check5 = check5;
    this.grid = grid;
    this.tvTitle = tvTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogQuickPartitionBinding inflate(@NonNull LayoutInflater inflater) {
    // Passes no parent, so the root stays unattached and its layout_ attributes are not resolved
    // against any container.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogQuickPartitionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching, so bind gets the LinearLayout root and not the parent; the
    // parent only lends layout parameters.
    View root = inflater.inflate(R.layout.dialog_quick_partition, parent, false);
    if (attachToParent) {
      // A true attachToParent with a null parent fails here, so callers that attach must pass a
      // parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogQuickPartitionBinding bind(@NonNull View rootView) {
    // id is set before each lookup so a missing view can be reported by its resource name.
    int id;
    // The label and the String declared after the block share a name without conflict, because
    // Java keeps labels in their own namespace.
    missingId: {
      // Fifteen lookups run in this order and stop at the first null; for example, if card_3 and
      // check_3 are both missing, only card_3 is reported.
      id = R.id.btn_confirm;
      MaterialButton btnConfirm = ViewBindings.findChildViewById(rootView, id);
      if (btnConfirm == null) {
        break missingId;
      }

      id = R.id.card_0;
      MaterialCardView card0 = ViewBindings.findChildViewById(rootView, id);
      if (card0 == null) {
        break missingId;
      }

      id = R.id.card_1;
      MaterialCardView card1 = ViewBindings.findChildViewById(rootView, id);
      if (card1 == null) {
        break missingId;
      }

      id = R.id.card_2;
      MaterialCardView card2 = ViewBindings.findChildViewById(rootView, id);
      if (card2 == null) {
        break missingId;
      }

      id = R.id.card_3;
      MaterialCardView card3 = ViewBindings.findChildViewById(rootView, id);
      if (card3 == null) {
        break missingId;
      }

      id = R.id.card_4;
      MaterialCardView card4 = ViewBindings.findChildViewById(rootView, id);
      if (card4 == null) {
        break missingId;
      }

      id = R.id.card_5;
      MaterialCardView card5 = ViewBindings.findChildViewById(rootView, id);
      if (card5 == null) {
        break missingId;
      }

      id = R.id.check_0;
      ImageView check0 = ViewBindings.findChildViewById(rootView, id);
      if (check0 == null) {
        break missingId;
      }

      id = R.id.check_1;
      ImageView check1 = ViewBindings.findChildViewById(rootView, id);
      if (check1 == null) {
        break missingId;
      }

      id = R.id.check_2;
      ImageView check2 = ViewBindings.findChildViewById(rootView, id);
      if (check2 == null) {
        break missingId;
      }

      id = R.id.check_3;
      ImageView check3 = ViewBindings.findChildViewById(rootView, id);
      if (check3 == null) {
        break missingId;
      }

      id = R.id.check_4;
      ImageView check4 = ViewBindings.findChildViewById(rootView, id);
      if (check4 == null) {
        break missingId;
      }

      id = R.id.check_5;
      ImageView check5 = ViewBindings.findChildViewById(rootView, id);
      if (check5 == null) {
        break missingId;
      }

      id = R.id.grid;
      GridLayout grid = ViewBindings.findChildViewById(rootView, id);
      if (grid == null) {
        break missingId;
      }

      id = R.id.tv_title;
      TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvTitle == null) {
        break missingId;
      }

      // Reached only after every lookup succeeded; the cast throws ClassCastException if the root
      // is some other type.
      return new DialogQuickPartitionBinding((LinearLayout) rootView, btnConfirm, card0, card1,
          card2, card3, card4, card5, check0, check1, check2, check3, check4, check5, grid, tvTitle);
    }
    // Reached only through a break, so id holds the lookup that failed, and the message carries
    // its full resource name, such as com.dallaria.ledcontrol:id/card_2.
    String missingId = rootView.getResources().getResourceName(id);
    // Unchecked, so the failure surfaces wherever inflate or bind was called, without a catch
    // there.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
