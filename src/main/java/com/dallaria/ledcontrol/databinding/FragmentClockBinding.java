/*
 * Gives typed, checked access to the views of the fragment_clock layout, whose root is a
 * FrameLayout. Callers use either inflate overload, or call bind on a view that is already
 * inflated. bind looks up each required id in a fixed order, stops at the first one not found and
 * throws, so a returned object always holds all 27 child references. The font_size_rl view is
 * wrapped in an ItemConfigTextBinding instead of being stored raw. Instances hold no state beyond
 * these final references.
 */
package com.dallaria.ledcontrol.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;

public final class FragmentClockBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final CheckBox cbDate;

  @NonNull
  public final CheckBox cbTime;

  @NonNull
  public final CheckBox cbWeek;

  @NonNull
  public final LinearLayout colorPicker;

  /**
   * Declared as plain View, as are lunarColor, timeColor, txtColor and weekColor, so the lookup
   * accepts whatever widget class the layout uses under these ids.
   */
  @NonNull
  public final View dateColor;

  @NonNull
  public final RelativeLayout datePicker;

  @NonNull
  public final TextView dateStyle;

  /**
   * A nested binding over the view with id font_size_rl, not the view itself. Reach the raw view
   * through that binding's getRoot.
   */
  @NonNull
  public final ItemConfigTextBinding fontSizeRl;

  @NonNull
  public final View lunarColor;

  @NonNull
  public final RelativeLayout lunarPicker;

  /**
   * A SwitchMaterial, like singleStyle. This class comes from the Material components library, so
   * the layout must use that widget under this id.
   */
  @NonNull
  public final SwitchMaterial lunarStyle;

  @NonNull
  public final RelativeLayout rcbDate;

  @NonNull
  public final RelativeLayout rcbTime;

  @NonNull
  public final RelativeLayout rcbWeek;

  /**
   * Found by id root_layout under the root. It is not the same object that getRoot returns.
   */
  @NonNull
  public final LinearLayout rootLayout;

  @NonNull
  public final AppCompatSeekBar sbTxtSize;

  @NonNull
  public final LinearLayout singlePicker;

  @NonNull
  public final SwitchMaterial singleStyle;

  @NonNull
  public final View timeColor;

  @NonNull
  public final RelativeLayout timePicker;

  @NonNull
  public final TextView timeStyle;

  @NonNull
  public final TextView tvTextSize;

  @NonNull
  public final View txtColor;

  @NonNull
  public final TextView txtStyle;

  @NonNull
  public final View weekColor;

  @NonNull
  public final RelativeLayout weekPicker;

  @NonNull
  public final TextView weekStyle;

  /**
   * Private, so instances come only from bind. Many parameters share a type, so swapping two of
   * them in the call in bind would still compile and bind the wrong views. Keep the argument order
   * matching this parameter list.
   */
  private FragmentClockBinding(@NonNull FrameLayout rootView, @NonNull CheckBox cbDate,
      @NonNull CheckBox cbTime, @NonNull CheckBox cbWeek, @NonNull LinearLayout colorPicker,
      @NonNull View dateColor, @NonNull RelativeLayout datePicker, @NonNull TextView dateStyle,
      @NonNull ItemConfigTextBinding fontSizeRl, @NonNull View lunarColor,
      @NonNull RelativeLayout lunarPicker, @NonNull SwitchMaterial lunarStyle,
      @NonNull RelativeLayout rcbDate, @NonNull RelativeLayout rcbTime,
      @NonNull RelativeLayout rcbWeek, @NonNull LinearLayout rootLayout,
      @NonNull AppCompatSeekBar sbTxtSize, @NonNull LinearLayout singlePicker,
      @NonNull SwitchMaterial singleStyle, @NonNull View timeColor,
      @NonNull RelativeLayout timePicker, @NonNull TextView timeStyle, @NonNull TextView tvTextSize,
      @NonNull View txtColor, @NonNull TextView txtStyle, @NonNull View weekColor,
      @NonNull RelativeLayout weekPicker, @NonNull TextView weekStyle) {
    this.rootView = rootView;
    this.cbDate = cbDate;
    this.cbTime = cbTime;
    this.cbWeek = cbWeek;
    this.colorPicker = colorPicker;
    this.dateColor = dateColor;
    this.datePicker = datePicker;
    this.dateStyle = dateStyle;
    this.fontSizeRl = fontSizeRl;
    this.lunarColor = lunarColor;
    this.lunarPicker = lunarPicker;
    this.lunarStyle = lunarStyle;
    this.rcbDate = rcbDate;
    this.rcbTime = rcbTime;
    this.rcbWeek = rcbWeek;
    this.rootLayout = rootLayout;
    this.sbTxtSize = sbTxtSize;
    this.singlePicker = singlePicker;
    this.singleStyle = singleStyle;
    this.timeColor = timeColor;
    this.timePicker = timePicker;
    this.timeStyle = timeStyle;
    this.tvTextSize = tvTextSize;
    this.txtColor = txtColor;
    this.txtStyle = txtStyle;
    this.weekColor = weekColor;
    this.weekPicker = weekPicker;
    this.weekStyle = weekStyle;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentClockBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root's layout_ attributes produce no LayoutParams. Callers of this
    // overload attach the view themselves.
    return inflate(inflater, null, false);
  }

  /**
   * Inflates without attaching, so parent only supplies layout params, then adds the view itself.
   * parent must be non-null when attachToParent is true.
   */
  @NonNull
  public static FragmentClockBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_clock, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentClockBinding bind(@NonNull View rootView) {
    int id;
    // Each step stores its id in id before the lookup. Breaking out of this labeled block
    // therefore leaves id naming the first missing view. The lookups run in the listed order, and
    // any after a miss are skipped.
    missingId: {
      id = R.id.cbDate;
      // findChildViewById infers its return type from the target, so a view of another class under
      // this id throws ClassCastException here rather than returning null.
      CheckBox cbDate = ViewBindings.findChildViewById(rootView, id);
      if (cbDate == null) {
        break missingId;
      }

      id = R.id.cbTime;
      CheckBox cbTime = ViewBindings.findChildViewById(rootView, id);
      if (cbTime == null) {
        break missingId;
      }

      id = R.id.cbWeek;
      CheckBox cbWeek = ViewBindings.findChildViewById(rootView, id);
      if (cbWeek == null) {
        break missingId;
      }

      id = R.id.colorPicker;
      LinearLayout colorPicker = ViewBindings.findChildViewById(rootView, id);
      if (colorPicker == null) {
        break missingId;
      }

      id = R.id.dateColor;
      View dateColor = ViewBindings.findChildViewById(rootView, id);
      if (dateColor == null) {
        break missingId;
      }

      id = R.id.datePicker;
      RelativeLayout datePicker = ViewBindings.findChildViewById(rootView, id);
      if (datePicker == null) {
        break missingId;
      }

      id = R.id.dateStyle;
      TextView dateStyle = ViewBindings.findChildViewById(rootView, id);
      if (dateStyle == null) {
        break missingId;
      }

      id = R.id.font_size_rl;
      View fontSizeRl = ViewBindings.findChildViewById(rootView, id);
      if (fontSizeRl == null) {
        break missingId;
      }
      // The raw view is turned into its nested binding right away, before the remaining ids are
      // checked.
      ItemConfigTextBinding binding_fontSizeRl = ItemConfigTextBinding.bind(fontSizeRl);

      id = R.id.lunarColor;
      View lunarColor = ViewBindings.findChildViewById(rootView, id);
      if (lunarColor == null) {
        break missingId;
      }

      id = R.id.lunarPicker;
      RelativeLayout lunarPicker = ViewBindings.findChildViewById(rootView, id);
      if (lunarPicker == null) {
        break missingId;
      }

      id = R.id.lunarStyle;
      SwitchMaterial lunarStyle = ViewBindings.findChildViewById(rootView, id);
      if (lunarStyle == null) {
        break missingId;
      }

      id = R.id.rcbDate;
      RelativeLayout rcbDate = ViewBindings.findChildViewById(rootView, id);
      if (rcbDate == null) {
        break missingId;
      }

      id = R.id.rcbTime;
      RelativeLayout rcbTime = ViewBindings.findChildViewById(rootView, id);
      if (rcbTime == null) {
        break missingId;
      }

      id = R.id.rcbWeek;
      RelativeLayout rcbWeek = ViewBindings.findChildViewById(rootView, id);
      if (rcbWeek == null) {
        break missingId;
      }

      id = R.id.root_layout;
      LinearLayout rootLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootLayout == null) {
        break missingId;
      }

      id = R.id.sb_txt_size;
      AppCompatSeekBar sbTxtSize = ViewBindings.findChildViewById(rootView, id);
      if (sbTxtSize == null) {
        break missingId;
      }

      id = R.id.singlePicker;
      LinearLayout singlePicker = ViewBindings.findChildViewById(rootView, id);
      if (singlePicker == null) {
        break missingId;
      }

      id = R.id.singleStyle;
      SwitchMaterial singleStyle = ViewBindings.findChildViewById(rootView, id);
      if (singleStyle == null) {
        break missingId;
      }

      id = R.id.timeColor;
      View timeColor = ViewBindings.findChildViewById(rootView, id);
      if (timeColor == null) {
        break missingId;
      }

      id = R.id.timePicker;
      RelativeLayout timePicker = ViewBindings.findChildViewById(rootView, id);
      if (timePicker == null) {
        break missingId;
      }

      id = R.id.timeStyle;
      TextView timeStyle = ViewBindings.findChildViewById(rootView, id);
      if (timeStyle == null) {
        break missingId;
      }

      id = R.id.tv_text_size;
      TextView tvTextSize = ViewBindings.findChildViewById(rootView, id);
      if (tvTextSize == null) {
        break missingId;
      }

      id = R.id.txtColor;
      View txtColor = ViewBindings.findChildViewById(rootView, id);
      if (txtColor == null) {
        break missingId;
      }

      id = R.id.txtStyle;
      TextView txtStyle = ViewBindings.findChildViewById(rootView, id);
      if (txtStyle == null) {
        break missingId;
      }

      id = R.id.weekColor;
      View weekColor = ViewBindings.findChildViewById(rootView, id);
      if (weekColor == null) {
        break missingId;
      }

      id = R.id.weekPicker;
      RelativeLayout weekPicker = ViewBindings.findChildViewById(rootView, id);
      if (weekPicker == null) {
        break missingId;
      }

      id = R.id.weekStyle;
      TextView weekStyle = ViewBindings.findChildViewById(rootView, id);
      if (weekStyle == null) {
        break missingId;
      }

      // Reached only when all 27 lookups succeeded. The cast throws ClassCastException if the
      // layout root is not a FrameLayout.
      return new FragmentClockBinding((FrameLayout) rootView, cbDate, cbTime, cbWeek, colorPicker,
          dateColor, datePicker, dateStyle, binding_fontSizeRl, lunarColor, lunarPicker, lunarStyle,
          rcbDate, rcbTime, rcbWeek, rootLayout, sbTxtSize, singlePicker, singleStyle, timeColor,
          timePicker, timeStyle, tvTextSize, txtColor, txtStyle, weekColor, weekPicker, weekStyle);
    }
    // Example: if cbDate is found but cbTime is not, id still holds R.id.cbTime, and
    // getResourceName gives its package:id/cbTime form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Throws instead of returning null, so callers never receive a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
