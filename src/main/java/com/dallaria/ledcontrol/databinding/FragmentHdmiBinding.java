/*
 * Gives typed access to the fragment_hdmi layout, whose root is a LinearLayout holding a TextView
 * with id tv_hdmi_in. bind looks up that one view and throws if it is absent, so a returned object
 * always has both references set.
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

import com.dallaria.ledcontrol.R;

public final class FragmentHdmiBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvHdmiIn;

  private FragmentHdmiBinding(@NonNull LinearLayout rootView, @NonNull TextView tvHdmiIn) {
    this.rootView = rootView;
    this.tvHdmiIn = tvHdmiIn;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHdmiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHdmiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_hdmi, parent, false);
    // parent must be non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHdmiBinding bind(@NonNull View rootView) {
    int id;
    // With only one lookup, a break here always means tv_hdmi_in was not found. id still holds its
    // value for the message.
    missingId: {
      id = R.id.tv_hdmi_in;
      TextView tvHdmiIn = ViewBindings.findChildViewById(rootView, id);
      if (tvHdmiIn == null) {
        break missingId;
      }

      // Throws ClassCastException if the layout root is not a LinearLayout.
      return new FragmentHdmiBinding((LinearLayout) rootView, tvHdmiIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
