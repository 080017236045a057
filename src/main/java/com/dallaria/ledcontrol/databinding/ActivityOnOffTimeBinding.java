/*
 * Binds the activity_on_off_time layout, whose root is a LinearLayout, to seven typed child
 * references. inflate builds the tree and hands it to bind. bind looks up each child by id in a
 * fixed order and throws a NullPointerException naming the first id it cannot find, so a returned
 * binding has every field set.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class ActivityOnOffTimeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCancelPlan;

  @NonNull
  public final TextView btnSendPlan;

  @NonNull
  public final LinearLayoutCompat layoutText;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Toolbar toolbarOnOff;

  @NonNull
  public final TextView tvDevNameRem;

  @NonNull
  public final TextView tvSwitch;

  /**
   * Private: only bind creates instances, after confirming each view is present.
   */
  private ActivityOnOffTimeBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCancelPlan, @NonNull TextView btnSendPlan,
      @NonNull LinearLayoutCompat layoutText, @NonNull RecyclerView recyclerView,
      @NonNull Toolbar toolbarOnOff, @NonNull TextView tvDevNameRem, @NonNull TextView tvSwitch) {
    this.rootView = rootView;
    this.btnCancelPlan = btnCancelPlan;
    this.btnSendPlan = btnSendPlan;
    this.layoutText = layoutText;
    this.recyclerView = recyclerView;
    this.toolbarOnOff = toolbarOnOff;
    this.tvDevNameRem = tvDevNameRem;
    this.tvSwitch = tvSwitch;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityOnOffTimeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityOnOffTimeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false here regardless of attachToParent; the optional parent only shapes the
    // root's layout params until addView below attaches it.
    View root = inflater.inflate(R.layout.activity_on_off_time, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityOnOffTimeBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup leaves id at the missing view's id and jumps past the return to the throw.
    // If btn_send_plan were absent, id would hold R.id.btn_send_plan and the message would name
    // it.
    missingId: {
      id = R.id.btn_cancel_plan;
      TextView btnCancelPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnCancelPlan == null) {
        break missingId;
      }

      id = R.id.btn_send_plan;
      TextView btnSendPlan = ViewBindings.findChildViewById(rootView, id);
      if (btnSendPlan == null) {
        break missingId;
      }

      id = R.id.layout_text;
      LinearLayoutCompat layoutText = ViewBindings.findChildViewById(rootView, id);
      if (layoutText == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      // The result is cast to RecyclerView at assignment, so a view of another class under this id
      // throws ClassCastException rather than reporting a missing id.
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.toolbar_on_off;
      Toolbar toolbarOnOff = ViewBindings.findChildViewById(rootView, id);
      if (toolbarOnOff == null) {
        break missingId;
      }

      id = R.id.tv_dev_name_rem;
      TextView tvDevNameRem = ViewBindings.findChildViewById(rootView, id);
      if (tvDevNameRem == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      // The root is cast to LinearLayout, so a root of another type fails here with
      // ClassCastException, after all seven children were found.
      return new ActivityOnOffTimeBinding((LinearLayout) rootView, btnCancelPlan, btnSendPlan,
          layoutText, recyclerView, toolbarOnOff, tvDevNameRem, tvSwitch);
    }
    // Converts the id held from the failed lookup into its resource name for a readable error
    // message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
