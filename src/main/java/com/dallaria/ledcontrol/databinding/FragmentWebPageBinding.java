package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.recyclerview.widget.RecyclerView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

/**
 * Binding for fragment_web_page, the web page element's settings panel (a LinearLayout).
 */
public final class FragmentWebPageBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final RecyclerView rvWebpage;

  @NonNull
  public final TextView tvScrollSelect;

  @NonNull
  public final TextView tvSwitchTime;

  @NonNull
  public final TextView tvWebAdaptive;

  @NonNull
  public final TextView tvWebNav;

  @NonNull
  public final TextView tvWebStyle;

  @NonNull
  public final TextView tvWebUrl;

  private FragmentWebPageBinding(@NonNull LinearLayout rootView,
      @NonNull RecyclerView rvWebpage,
      @NonNull TextView tvScrollSelect,
      @NonNull TextView tvSwitchTime,
      @NonNull TextView tvWebAdaptive,
      @NonNull TextView tvWebNav,
      @NonNull TextView tvWebStyle,
      @NonNull TextView tvWebUrl) {
    this.rootView = rootView;
    this.rvWebpage = rvWebpage;
    this.tvScrollSelect = tvScrollSelect;
    this.tvSwitchTime = tvSwitchTime;
    this.tvWebAdaptive = tvWebAdaptive;
    this.tvWebNav = tvWebNav;
    this.tvWebStyle = tvWebStyle;
    this.tvWebUrl = tvWebUrl;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWebPageBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_web_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentWebPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rv_webpage;
      RecyclerView rvWebpage = ViewBindings.findChildViewById(rootView, id);
      if (rvWebpage == null) {
        break missingId;
      }

      id = R.id.tv_scroll_select;
      TextView tvScrollSelect = ViewBindings.findChildViewById(rootView, id);
      if (tvScrollSelect == null) {
        break missingId;
      }

      id = R.id.tv_switch_time;
      TextView tvSwitchTime = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitchTime == null) {
        break missingId;
      }

      id = R.id.tv_web_adaptive;
      TextView tvWebAdaptive = ViewBindings.findChildViewById(rootView, id);
      if (tvWebAdaptive == null) {
        break missingId;
      }

      id = R.id.tv_web_nav;
      TextView tvWebNav = ViewBindings.findChildViewById(rootView, id);
      if (tvWebNav == null) {
        break missingId;
      }

      id = R.id.tv_web_style;
      TextView tvWebStyle = ViewBindings.findChildViewById(rootView, id);
      if (tvWebStyle == null) {
        break missingId;
      }

      id = R.id.tv_web_url;
      TextView tvWebUrl = ViewBindings.findChildViewById(rootView, id);
      if (tvWebUrl == null) {
        break missingId;
      }

      return new FragmentWebPageBinding((LinearLayout) rootView, rvWebpage, tvScrollSelect, tvSwitchTime, tvWebAdaptive, tvWebNav, tvWebStyle, tvWebUrl);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
