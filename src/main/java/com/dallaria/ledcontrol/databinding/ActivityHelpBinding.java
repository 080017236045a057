/*
 * Holds typed references to the help screen's views. The inflate methods build the layout and pass
 * its root to bind, which finds the list and the toolbar by id, and fails with the missing id's
 * name if either one is absent.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.MaterialToolbar;
import com.dallaria.ledcontrol.R;

public final class ActivityHelpBinding implements ViewBinding {
@NonNull
private final LinearLayout rootView;

@NonNull
public final ListView listView;

@NonNull
public final MaterialToolbar toolbar;

private ActivityHelpBinding(
    @NonNull LinearLayout rootView,
    @NonNull ListView listView,
    @NonNull MaterialToolbar toolbar
) {
  this.rootView = rootView;
  this.listView = listView;
  this.toolbar = toolbar;
}

@Override
@NonNull
public LinearLayout getRoot() {
  return rootView;
}

@NonNull
public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater) {
  return inflate(inflater, null, false);
}

@NonNull
public static ActivityHelpBinding inflate(@NonNull LayoutInflater inflater,
    @Nullable ViewGroup parent, boolean attachToParent) {
  // Inflation never attaches here; parent only supplies layout parameters, and addView below does
  // the attaching, so parent must be non-null whenever attachToParent is true.
  View root = inflater.inflate(R.layout.activity_help, parent, false);
  if (attachToParent) {
    parent.addView(root);
  }
  return bind(root);
}

@NonNull
public static ActivityHelpBinding bind(@NonNull View rootView) {
  // Each lookup records its id so the failure message can name the missing view.
  int id;
  missingId: {
    id = R.id.list_view;
    ListView listView = ViewBindings.findChildViewById(rootView, id);
    if (listView == null) {
      break missingId;
    }

    id = R.id.toolbar;
    MaterialToolbar toolbar = ViewBindings.findChildViewById(rootView, id);
    if (toolbar == null) {
      break missingId;
    }

    // The cast requires the root view to be a LinearLayout; any other root type throws
    // ClassCastException instead of the missing-view error.
    return new ActivityHelpBinding((LinearLayout) rootView, listView, toolbar);
  }
  String missingId = rootView.getResources().getResourceName(id);
  // Only the first absent id is reported, because the lookups stop at the first null.
  throw new NullPointerException("Missing required view with ID: ".concat(missingId));
}
}
