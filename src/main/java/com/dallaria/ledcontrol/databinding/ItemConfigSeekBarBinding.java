/*
 * Gives direct access to a config row laid out in a LinearLayout that holds a TextView text1, a
 * SeekBar view2 and a second TextView view3. Callers can inflate it, optionally adding it to a
 * parent, or bind an existing tree. Either way, bind resolves the children in the order text1,
 * view2, view3 and stops at the first one that is absent.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class ItemConfigSeekBarBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView text1;

  @NonNull
  public final SeekBar view2;

  @NonNull
  public final TextView view3;

  private ItemConfigSeekBarBinding(@NonNull LinearLayout rootView, @NonNull TextView text1,
      @NonNull SeekBar view2, @NonNull TextView view3) {
    this.rootView = rootView;
    this.text1 = text1;
    this.view2 = view2;
    this.view3 = view3;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemConfigSeekBarBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemConfigSeekBarBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToParent false, inflate returns the row itself instead of the parent, which bind
    // requires; a parent given here only informs layout parameters.
    View root = inflater.inflate(R.layout.item_config_seek_bar, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemConfigSeekBarBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    missingId: {
      id = R.id.text1;
      TextView text1 = ViewBindings.findChildViewById(rootView, id);
      if (text1 == null) {
        break missingId;
      }

      id = R.id.view2;
      // findChildViewById is generic, so the SeekBar type comes from this assignment. A child with
      // this id but a different view class fails with ClassCastException instead of reaching the
      // missing-view branch.
      SeekBar view2 = ViewBindings.findChildViewById(rootView, id);
      if (view2 == null) {
        break missingId;
      }

      id = R.id.view3;
      TextView view3 = ViewBindings.findChildViewById(rootView, id);
      if (view3 == null) {
        break missingId;
      }

      return new ItemConfigSeekBarBinding((LinearLayout) rootView, text1, view2, view3);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
