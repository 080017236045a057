/*
 * Binds the activity_quick_display layout, rooted in a LinearLayout, exposing a back image, a
 * toolbar title, a bottom navigation view and a ViewPager2. inflate creates the tree detached,
 * adds it to parent when asked, then calls bind. bind resolves each child by id and fails with a
 * NullPointerException naming the first absent one.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.dallaria.ledcontrol.R;

public final class ActivityQuickDisplayBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView back;

  @NonNull
  public final BottomNavigationView bottomNav;

  /**
   * Refers to the root LinearLayout itself, the same object returned by getRoot.
   */
  @NonNull
  public final LinearLayout main;

  @NonNull
  public final TextView toolbarTitle;

  @NonNull
  public final ViewPager2 viewPager2;

  private ActivityQuickDisplayBinding(@NonNull LinearLayout rootView, @NonNull ImageView back,
      @NonNull BottomNavigationView bottomNav, @NonNull LinearLayout main,
      @NonNull TextView toolbarTitle, @NonNull ViewPager2 viewPager2) {
    this.rootView = rootView;
    this.back = back;
    this.bottomNav = bottomNav;
    this.main = main;
    this.toolbarTitle = toolbarTitle;
    this.viewPager2 = viewPager2;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityQuickDisplayBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityQuickDisplayBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the returned view as the layout root; a true attachToParent then needs a
    // non-null parent for addView.
    View root = inflater.inflate(R.layout.activity_quick_display, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityQuickDisplayBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.back;
      ImageView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.bottom_nav;
      BottomNavigationView bottomNav = ViewBindings.findChildViewById(rootView, id);
      if (bottomNav == null) {
        break missingId;
      }

      // Cast of the root rather than an id lookup. It throws ClassCastException if the root is not
      // a LinearLayout, after back and bottom_nav were found.
      LinearLayout main = (LinearLayout) rootView;

      id = R.id.toolbar_title;
      TextView toolbarTitle = ViewBindings.findChildViewById(rootView, id);
      if (toolbarTitle == null) {
        break missingId;
      }

      // Last lookup; success here means every constructor argument below is non-null.
      id = R.id.viewPager2;
      ViewPager2 viewPager2 = ViewBindings.findChildViewById(rootView, id);
      if (viewPager2 == null) {
        break missingId;
      }

      return new ActivityQuickDisplayBinding((LinearLayout) rootView, back, bottomNav, main,
          toolbarTitle, viewPager2);
    }
    // getResourceName yields the full resource name of the missing id for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
