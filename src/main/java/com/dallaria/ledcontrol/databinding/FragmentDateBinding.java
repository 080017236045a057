/*
 * Gives typed access to the fragment_date layout under a FrameLayout root. bind finds seven ids in
 * order and throws on the first one missing. Three of them, date_style, font_size_rl and
 * txt_color, are wrapped in nested bindings rather than stored as raw views: two
 * ItemConfigTextBinding and one ItemConfigViewBinding.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dallaria.ledcontrol.R;

public final class FragmentDateBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  /**
   * A nested binding for the view with id date_style. The snake_case id differs from the field
   * name, so search the layout for date_style.
   */
  @NonNull
  public final ItemConfigTextBinding dateStyle;

  @NonNull
  public final ItemConfigTextBinding fontSizeRl;

  @NonNull
  public final LinearLayout layoutSizeLevel;

  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatSeekBar sbSizeLevel;

  @NonNull
  public final TextView tvLevel;

  /**
   * A nested binding of a different type from dateStyle and fontSizeRl, built from the view with
   * id txt_color.
   */
  @NonNull
  public final ItemConfigViewBinding txtColor;

  private FragmentDateBinding(@NonNull FrameLayout rootView,
      @NonNull ItemConfigTextBinding dateStyle, @NonNull ItemConfigTextBinding fontSizeRl,
      @NonNull LinearLayout layoutSizeLevel, @NonNull LinearLayout rootLayout,
      @NonNull AppCompatSeekBar sbSizeLevel, @NonNull TextView tvLevel,
      @NonNull ItemConfigViewBinding txtColor) {
    this.rootView = rootView;
    this.dateStyle = dateStyle;
    this.fontSizeRl = fontSizeRl;
    this.layoutSizeLevel = layoutSizeLevel;
    this.rootLayout = rootLayout;
    this.sbSizeLevel = sbSizeLevel;
    this.tvLevel = tvLevel;
    this.txtColor = txtColor;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDateBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentDateBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_date, parent, false);
    // parent must be non-null when attachToParent is true, because the view is added to it here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDateBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first missing view. For example,
    // if date_style and font_size_rl were found but layout_size_level was not, id is left at
    // R.id.layout_size_level.
    missingId: {
      id = R.id.date_style;
      View dateStyle = ViewBindings.findChildViewById(rootView, id);
      if (dateStyle == null) {
        break missingId;
      }
      // Each nested binding is built right after its view is found, before the next id is looked
      // up.
      ItemConfigTextBinding binding_dateStyle = ItemConfigTextBinding.bind(dateStyle);

      id = R.id.font_size_rl;
      View fontSizeRl = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeRl == null) {
        break missingId;
      }
      ItemConfigTextBinding binding_fontSizeRl = ItemConfigTextBinding.bind(fontSizeRl);

      id = R.id.layout_size_level;
      LinearLayout layoutSizeLevel = ViewBindings.findChildViewById(rootView, id);
      if (layoutSizeLevel == null) {
        break missingId;
      }

      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.sb_size_level;
      AppCompatSeekBar sbSizeLevel = ViewBindings.findChildViewById(rootView, id);
      if (sbSizeLevel == null) {
        break missingId;
      }

      id = R.id.tv_level;
      TextView tvLevel = ViewBindings.findChildViewById(rootView, id);
      if (tvLevel == null) {
        break missingId;
      }

      id = R.id.txt_color;
      View txtColor = ViewBindings.findChildViewById(rootView, id);
      if (txtColor == null) {
        break missingId;
      }
      ItemConfigViewBinding binding_txtColor = ItemConfigViewBinding.bind(txtColor);

      // The root must be a FrameLayout, or this cast throws ClassCastException.
      return new FragmentDateBinding((FrameLayout) rootView, binding_dateStyle, binding_fontSizeRl,
          layoutSizeLevel, rootLayout, sbSizeLevel, tvLevel, binding_txtColor);
    }
    // Turns the numeric id into its resource name, so the message shows which view is missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
