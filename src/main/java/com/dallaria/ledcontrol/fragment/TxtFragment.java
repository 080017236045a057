/*
 * Edits the text settings of an Element and mirrors each change on a ZcTextView preview. The
 * settings are content, text and background colour, transparency, font-size level, scroll style
 * and speed, font style, bold, italic, underline, alignment, display duration and special-effect
 * parameters. initViews loads the option arrays, binds the rows, fills them from the element,
 * wires the listeners and then builds the choice dialogs in initDialog. programBaseViewAdd creates
 * the preview inside elementLayout, and initParams and most listeners dereference that preview, so
 * it must exist before they run. Size and layout changes go through one main-thread Handler whose
 * debounced runnables recompute the wrap width and visible text count, and onDestroyView removes
 * them.
 */
package com.dallaria.ledcontrol.fragment;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.base.BaseFragment;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.fragment.dialog.InputBottomDialog;
import com.dallaria.ledcontrol.utils.ColorUtils;
import com.dallaria.ledcontrol.utils.DisplayUtils;
import com.dallaria.ledcontrol.utils.TextFontStyleUtils;
import com.dallaria.ledcontrol.utils.TextLayoutUtils;
import com.dallaria.ledcontrol.view.AnimationControlView;
import com.dallaria.ledcontrol.view.ColorPickerDialog;
import com.dallaria.ledcontrol.view.TextAlignCheck;
import com.dallaria.ledcontrol.view.ZcTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Acts as the single click listener for every settings row, so onClick tells the taps apart by
 * view id.
 */
public class TxtFragment extends BaseFragment implements View.OnClickListener {
    private static final String TAG = "TxtFragment";

    /** 字号拖动过程：每像素尽量触发计算（极轻量）。 */
    private static final long FONT_SIZE_DEBOUNCE_MS = 0L;

    /** 正常布局宽度时的边栏同步延迟。 */
    private static final long TXT_WRAP_DEBOUNCE_MS = 48L;

    /** 非法宽度(<64px)时重试。 */
    private static final long TXT_WRAP_DEBOUNCE_NARROW_MS = 96L;

    private TextView contentTextView;
    /**
     * 文本特殊效果开关及参数控件
     */
    public AnimationControlView animationControlView;
    private ZcTextView previewTextView;
    private RelativeLayout txtColorRelativeLayout;
    private RelativeLayout txtBgRelativeLayout;
    private RelativeLayout txtBgColorRelativeLayout;
    private LinearLayout fontSizeLayout;
    private RelativeLayout scroll_style_rl;
    private RelativeLayout font_style_rl;

    private LinearLayout txt_bg_color_ll;
    private View txtBackgroundView;
    private LinearLayout txt_bg_transparent_ll;
    private View txt_bg_transparent_view;
    private LinearLayout txt_color_ll;
    private View txt_color_view;
    private LinearLayout txt_italic_ll;
    private View txt_italic_view;
    private LinearLayout txt_bold_ll;
    private View txt_bold_view;
    private LinearLayout txt_underline_ll;
    private View txt_underline_view;
    private TextAlignCheck textAlignCheck;

    private AlertDialog editDialog;
    private EditText contentEditText;

    /**
     * Stored-value lists whose positions match the label arrays, so indexOf on an element value
     * gives the label index; for example scrollStyleList.indexOf(element.txtmovetype) indexes
     * R.array.txt_scroll_style.
     */
    private List<String> fontSizeList = new ArrayList<>();
    private List<String> scrollStyleList = new ArrayList<>();
    private List<String> fontStyleList = new ArrayList<>();

    private ColorPickerDialog txtColorPickerDialog;
    private ColorPickerDialog backgroundColorPickerDialog;

    private AlertDialog fontSizeDialog;
    private AlertDialog scrollStyleDialog;
    private AlertDialog fontStyleDialog;
    private AlertDialog txtBackgroundDialog;

    /**
     * One rounded rectangle shared with txtBackgroundView; each background-colour pick recolours
     * it and sets it again as the swatch background.
     */
    private GradientDrawable backgroundDrawable = new GradientDrawable();
    private RelativeLayout display_duration_rl;

    private List<String> displayDurationList = new ArrayList<>();
    private AlertDialog displayDurationDialog;
    /**
     * Maps the effect index reported by AnimationControlView to the element.model value, in the
     * order added in initViews; index 0 gives 13 and index 7 gives 2.
     */
    private List<Integer> special_effects_list = new ArrayList<>();
    private DialogFragment inputDialog;

    /**
     * Pending selection for the display-duration dialog: a tap only moves it, OK commits it, and
     * onClick resets it from the element before each show.
     */
    private int displayDurationIndex;


    /**
     * Pending dialog choices, committed to the element only by the OK button, so Cancel leaves the
     * element untouched; 0 is opaque and 1 is transparent for backgroundType.
     */
    private int backgroundType;
    private int fontSizeIndex;
    private int scrollStyleIndex;
    private int fontStyleIndex;

    @Override
    public void setElement(Element element) {
        super.setElement(element);
    }

    /**
     * Gives the localized label for this text editor.
     */
    @Override
    public String getName(Context context) {
        return context.getString(R.string.txt);
    }

    @Override
    public int childLayout() {
        return R.layout.fragment_txt;
    }

    /**
     * Runs once per view creation and finishes with initDialog, which reads element fields to seed
     * the dialogs' checked items.
     */
    @Override
    public void initViews(View view) {
        super.initViews(view);
        if (freeView!=null){

            freeView.minHeight= DisplayUtils.dip2px(view.getContext(), 10);
        }
        // Collections.addAll appends to the lists as they stand.
        Collections.addAll(fontSizeList, getResources().getStringArray(R.array.font_size_value));
        Collections.addAll(scrollStyleList, getResources().getStringArray(R.array.txt_scroll_style_value));
        Collections.addAll(fontStyleList, getResources().getStringArray(R.array.txt_font_style_value));


        String[] duration_strings = getResources().getStringArray(R.array.txt_display_duration_value);
        displayDurationList.clear();

        // Spaces are stripped so each entry can match String.valueOf(element.txtDisplayDuration);
        // a value written as "1 0" becomes "10". A null entry is stored as an empty string.
        for (String str : duration_strings) {
            displayDurationList.add(str != null ? str.replace(" ", "") : "");
        }

        // 特效选项序号对应的 model 值
        special_effects_list.add(13);
        special_effects_list.add(14);
        special_effects_list.add(15);
        special_effects_list.add(16);
        special_effects_list.add(17);
        special_effects_list.add(18);
        special_effects_list.add(12);
        special_effects_list.add(2);
        special_effects_list.add(3);
        special_effects_list.add(4);
        special_effects_list.add(5);
        special_effects_list.add(6);
        special_effects_list.add(7);
        special_effects_list.add(8);
        special_effects_list.add(9);
        special_effects_list.add(10);
        Log.i(TAG, "initViews: " + TAG);

        contentTextView = view.findViewById(R.id.content);
        txtColorRelativeLayout = view.findViewById(R.id.txt_color);
        txtBgRelativeLayout = view.findViewById(R.id.txt_bg);
        txtBgColorRelativeLayout = view.findViewById(R.id.txt_bg_color);
        fontSizeLayout = view.findViewById(R.id.font_size_ll);
        scroll_style_rl = view.findViewById(R.id.scroll_style_rl);
        font_style_rl = view.findViewById(R.id.font_style_rl);
        txt_bg_color_ll = view.findViewById(R.id.txt_bg_color_1);
        txtBackgroundView = view.findViewById(R.id.bg_color_view);
        txt_bg_transparent_ll = view.findViewById(R.id.txt_bg_transparent);
        txt_bg_transparent_view = view.findViewById(R.id.txt_bg_transparent_view);
        txt_color_ll = view.findViewById(R.id.txt_color_ll);
        txt_color_view = view.findViewById(R.id.txt_color_1);
        txt_italic_ll = view.findViewById(R.id.txt_italic_ll);
        txt_italic_view = view.findViewById(R.id.txt_italic);
        txt_bold_ll = view.findViewById(R.id.txt_bold_ll);
        txt_bold_view = view.findViewById(R.id.txt_bold);
        txt_underline_ll = view.findViewById(R.id.txt_underline_ll);
        txt_underline_view = view.findViewById(R.id.txt_underline);
        textAlignCheck = view.findViewById(R.id.text_align);
        // The align listener writes to the element and the preview as soon as the selection
        // changes.
        textAlignCheck.setOnTextAlignChangeListener(onTextAlignChangeListener);
        display_duration_rl = view.findViewById(R.id.display_duration_rl);

        animationControlView = view.findViewById(R.id.animation_control);

        // Only special == 1 turns the effect switch on; any other value leaves the view's initial
        // switch state. The raw model value, not a list index, is passed to the view.
        if (element != null) {
            if (element.special == 1) {
                animationControlView.setSwitchState(true);
            }
            animationControlView.setSliderValue(
                    element.special_delay,
                    element.special_continue,
                    element.special_interval,
                    element.special_loop,
                    element.model
            );
        }


        ((TextView) txtColorRelativeLayout.findViewById(R.id.text1)).setText(R.string.txt_color);
        ((TextView) txtBgRelativeLayout.findViewById(R.id.text1)).setText(R.string.background);
        ((TextView) txtBgColorRelativeLayout.findViewById(R.id.text1)).setText(R.string.background_color);
        ((TextView) fontSizeLayout.findViewById(R.id.text1)).setText(R.string.font_size);
        ((TextView) fontSizeLayout.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.itemTextColor));
        ((TextView) scroll_style_rl.findViewById(R.id.text1)).setText(R.string.scroll_style);
        ((TextView) font_style_rl.findViewById(R.id.text1)).setText(R.string.font_style);
        ((TextView) display_duration_rl.findViewById(R.id.text1)).setText(R.string.display_duration);

        // Every row below routes to onClick, which decides by view id what to open or toggle.
        contentTextView.setOnClickListener(this);
        txtColorRelativeLayout.setOnClickListener(this);
        txtBgRelativeLayout.setOnClickListener(this);
        txtBgColorRelativeLayout.setOnClickListener(this);

        scroll_style_rl.setOnClickListener(this);
        font_style_rl.setOnClickListener(this);

        txt_bg_color_ll.setOnClickListener(this);
        txt_bg_transparent_ll.setOnClickListener(this);
        txt_color_ll.setOnClickListener(this);
        txt_italic_ll.setOnClickListener(this);
        txt_bold_ll.setOnClickListener(this);
        txt_underline_ll.setOnClickListener(this);
        display_duration_rl.setOnClickListener(this);

        if (element != null) {
            // A font style that is missing from fontStyleList is migrated, and the element is
            // saved only when fonttyle or fontDepends actually changed, so opening the screen does
            // not save an unchanged element.
            if (syncTextElementFontStyle(element)) {
                element.save();
            }
            // Shows the trimmed text, or the grey placeholder when the text is empty.
            updateContentTextView();
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
            // txtcolor and bgcolor must hold colour strings by this point.
            txtColorRelativeLayout.findViewById(R.id.view2).setBackgroundColor(Color.parseColor(element.txtcolor));
            //判断是否透明 0 不透明 1 透明
            ((TextView) txtBgRelativeLayout.findViewById(R.id.text2)).setText("0".equals(element.transparent) ? R.string.opaque : R.string.transparent);
            txtBgColorRelativeLayout.findViewById(R.id.view2).setBackgroundColor(Color.parseColor(element.bgcolor));

            // 文字字号
            ((SeekBar) fontSizeLayout.findViewById(R.id.view2)).setMax(29);
            ((SeekBar) fontSizeLayout.findViewById(R.id.view2)).setMax(30);
            ((SeekBar) fontSizeLayout.findViewById(R.id.view2)).setProgress(clampFontsizeV3(element.fontsize_v3));
            ((SeekBar) fontSizeLayout.findViewById(R.id.view2)).setOnSeekBarChangeListener(fontSizeChangeListener);
            ((TextView) fontSizeLayout.findViewById(R.id.view3)).setText(String.valueOf(clampFontsizeV3(element.fontsize_v3)));

            //滚动样式
            ((TextView) scroll_style_rl.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.txt_scroll_style)[scrollStyleList.indexOf(element.txtmovetype)]);

            // 字体样式

            ((TextView) font_style_rl.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.txt_font_style)[fontStyleChoiceIndex()]);
            //判断类型 移动速度 是否可见
            scroll_style_rl.findViewById(R.id.seek_bar).setVisibility("0".equals(element.txtmovetype) ? View.GONE : View.VISIBLE);
            ((SeekBar) scroll_style_rl.findViewById(R.id.seek_bar)).setMax(8);
            ((SeekBar) scroll_style_rl.findViewById(R.id.seek_bar)).setProgress(Integer.parseInt(element.txtmovespeed) - 1);
            ((SeekBar) scroll_style_rl.findViewById(R.id.seek_bar)).setOnSeekBarChangeListener(txtMoveSpeedChangeListener);
            // 显示时长赋值
            int displayDurationIndex = displayDurationList.indexOf(String.valueOf(element.txtDisplayDuration));
            // Falls back to the first label when the stored duration is not in the values list
            // (indexOf gives -1) or when the values list is longer than the label array.
            if (displayDurationIndex < 0 || displayDurationIndex >= getResources().getStringArray(R.array.txt_display_duration).length) {
                displayDurationIndex = 0;
            }
            ((TextView) display_duration_rl.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.txt_display_duration)[displayDurationIndex]);

            // Corner radius is 2 dp converted to pixels for this display.
            backgroundDrawable.setCornerRadius(DisplayUtils.dip2px(view.getContext(), 2));
            backgroundDrawable.setShape(GradientDrawable.RECTANGLE);

            backgroundDrawable.setColor(Color.parseColor(element.bgcolor));
            txtBackgroundView.setBackground(backgroundDrawable);
            // 设置字体颜色
            txt_color_view.setBackgroundColor(Color.parseColor(element.txtcolor));
            // 设置背景透明
            txt_bg_transparent_view.setBackgroundResource("0".equals(element.transparent) ? R.drawable.checkbox_normal : R.drawable.checkbox_pressed);
            // 设置斜体
            txt_italic_view.setBackgroundResource(element.italicStyle == 0 ? R.drawable.icon_italic : R.drawable.icon_italic_selector);
            // 设置粗体
            txt_bold_view.setBackgroundResource(element.boldStyle == 0 ? R.drawable.icon_bold : R.drawable.icon_bold_selector);
            // 设置下划线
            txt_underline_view.setBackgroundResource(element.underlineStyle == 0 ? R.drawable.icon_underline : R.drawable.icon_underline_selector);
            // 设置对齐方式
            textAlignCheck.setTextAlign(Integer.parseInt(element.fontJustify));

            // Pushes background, skew, underline and typeface to the preview, which needs
            // previewTextView already created.
            initParams();
        }

        // Every effect callback writes one field and saves at once, unlike the seek bars, which
        // save only when the finger lifts.
        animationControlView.setAnimationControlListener(new AnimationControlView.AnimationControlListener() {
            @Override
            public void onSpecialChanged(boolean isOn) {
                // true is stored as 1 and false as 0; the null check skips the write when no
                // element is bound.
                if (isOn) {
                    if (element != null) {
                        element.special = 1;
                        element.save();
                    }
                } else {
                    if (element != null) {
                        element.special = 0;
                        element.save();
                    }
                }
            }

            @Override
            public void onModelChanged(int modelIndex) {
                // Converts the view's index through special_effects_list; an index outside 0 to 15
                // makes get throw IndexOutOfBoundsException.
                element.model = special_effects_list.get(modelIndex);
                element.save();

            }

            @Override
            public void onDelayChanged(int delayTime) {
                element.special_delay = delayTime;
                element.save();
            }

            @Override
            public void onDurationChanged(int durationTime) {
                element.special_continue = durationTime;
                element.save();
            }

            @Override
            public void onIntervalChanged(int intervalTime) {
                element.special_interval = intervalTime;
                element.save();
            }

            @Override
            public void onLoopChanged(int loopCount) {
                element.special_loop = loopCount;
                element.save();
            }
        });

        initDialog();
    }

    private TextAlignCheck.OnTextAlignChangeListener onTextAlignChangeListener = new TextAlignCheck.OnTextAlignChangeListener() {

        @Override
        public void onTextAlignChange(int align) {
            // fontJustify is a String field, so the int is stored as text and parsed back for the
            // preview.
            element.fontJustify = String.valueOf(align);
            element.save();
            previewTextView.setTextAlign(Integer.parseInt(element.fontJustify));
        }
    };

    /**
     * Seek bar progress 0 to 8 maps to speed 1 to 9; progress 4 becomes "5". Drags update the
     * element and preview live, and the save waits for onStopTrackingTouch.
     */
    private SeekBar.OnSeekBarChangeListener txtMoveSpeedChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                Log.d(TAG, "onProgressChanged: " + progress);
                element.txtmovespeed = String.valueOf(progress + 1);
                previewTextView.setMoveSpeed(progress + 1);
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            element.save();
        }
    };
    /**
     * User drags queue applyTxtLevelFontRunnable, and each new event cancels the previous one.
     * Programmatic changes, such as setProgress in initViews, apply at once because no drag is in
     * progress.
     */
    private SeekBar.OnSeekBarChangeListener fontSizeChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            if (fromUser) {
                fontSizeCalcHandler.removeCallbacks(applyTxtLevelFontRunnable);
                fontSizeCalcHandler.postDelayed(applyTxtLevelFontRunnable, FONT_SIZE_DEBOUNCE_MS);
            } else {
                fontSizeCalcHandler.removeCallbacks(applyTxtLevelFontRunnable);
                applyTxtLevelFontPreview();
            }
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {

        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
            // Cancels any queued run and applies synchronously before saving, so the saved
            // fontsize_v3 matches the final thumb position.
            fontSizeCalcHandler.removeCallbacks(applyTxtLevelFontRunnable);
            applyTxtLevelFontPreview();
            element.save();
        }
    };

    /**
     * Builds each dialog once, checked on the element's current value; onClick re-syncs the
     * checked item before every show.
     */
    private void initDialog() {
        Log.i(TAG, "initDialog: ");
        txtColorPickerDialog = new ColorPickerDialog(getContext(), Color.parseColor(element.txtcolor), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                // The element stores the colour as the hex text from ColorUtils.toHex; the row
                // swatch re-parses that text, while the preview and small swatch use the int
                // directly.
                String hex = ColorUtils.toHex(color);
                Log.d(TAG, "onColorSelected: " + hex);
                element.txtcolor = hex;
                element.save();
                //设置颜色
                txtColorRelativeLayout.findViewById(R.id.view2).setBackgroundColor(Color.parseColor(element.txtcolor));
                previewTextView.setTextColor(color);
                txt_color_view.setBackgroundColor(color);

            }
        });

        backgroundColorPickerDialog = new ColorPickerDialog(getContext(), Color.parseColor(element.bgcolor), new ColorPickerDialog.OnColorSelectedListener() {
            @Override
            public void onColorSelected(int color) {
                Log.d(TAG, "onColorSelected: " + color);
                String hex = ColorUtils.toHex(color);
                element.bgcolor = hex;
                element.save();
                //这边是控件的颜色
                txtBgColorRelativeLayout.findViewById(R.id.view2).setBackgroundColor(Color.parseColor(element.bgcolor));
                // A new colour shows on the preview only while the background is opaque ("0");
                // when transparent, the colour is stored for later and the preview stays clear.
                previewTextView.setBackgroundColor("0".equals(element.transparent) ? Color.parseColor(element.bgcolor) : Color.TRANSPARENT);

                backgroundDrawable.setColor(Color.parseColor(element.bgcolor));
                txtBackgroundView.setBackground(backgroundDrawable);
            }
        });

        // Seeds the checked item: "0" gives position 0 and any other value gives 1; OK writes the
        // position back as "0" or "1".
        backgroundType = "0".equals(element.transparent) ? 0 : 1;
        txtBackgroundDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.background)
                .setSingleChoiceItems(R.array.background_type, backgroundType, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        backgroundType = which;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        element.transparent = String.valueOf(backgroundType);
                        element.save();
                        // The preview is cleared when transparent (1) and otherwise painted with
                        // the saved bgcolor.
                        previewTextView.setBackgroundColor(backgroundType == 1 ? Color.TRANSPARENT : Color.parseColor(element.bgcolor));
                        ((TextView) txtBgRelativeLayout.findViewById(R.id.text2)).setText("0".equals(element.transparent) ? R.string.opaque : R.string.transparent);
                        txt_bg_transparent_view.setBackgroundResource("0".equals(element.transparent) ? R.drawable.checkbox_normal : R.drawable.checkbox_pressed);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        // When the stored fontsize is not in the list, indexOf gives -1, and AlertDialog then
        // shows no item checked.
        fontSizeIndex = fontSizeList.indexOf(String.valueOf(element.fontsize));
        fontSizeDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(R.array.font_size, fontSizeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fontSizeIndex = which;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        element.fontsize = Integer.parseInt(fontSizeList.get(fontSizeIndex));
                        element.save();
                        ((TextView) fontSizeLayout.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.font_size)[fontSizeList.indexOf(String.valueOf(element.fontsize))]);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
        // The checked position comes from the element's move type as a string, so "2" checks the
        // entry whose value is "2".
        scrollStyleIndex = scrollStyleList.indexOf(element.txtmovetype);
        scrollStyleDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(R.array.txt_scroll_style, scrollStyleIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        scrollStyleIndex = which;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        element.txtmovetype = scrollStyleList.get(scrollStyleIndex);
                        element.save();
                        ((TextView) scroll_style_rl.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.txt_scroll_style)[scrollStyleList.indexOf(element.txtmovetype)]);
                        // Maps "1", "2" and "3" to scroll types 1 to 3; any other value, including
                        // "0", gives 0.
                        int scrollStyle = "1".equals(element.txtmovetype) ? 1 : "2".equals(element.txtmovetype) ? 2 : "3".equals(element.txtmovetype) ? 3 : 0;
                        previewTextView.setScrollType(scrollStyle);
                        // Type "0" hides the speed seek bar because that style has no movement to
                        // set a speed for.
                        scroll_style_rl.findViewById(R.id.seek_bar).setVisibility("0".equals(element.txtmovetype) ? View.GONE : View.VISIBLE);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        // fontStyleChoiceIndex turns an unknown font value into 0, so the dialog opens with the
        // first style checked.
        fontStyleIndex = fontStyleChoiceIndex();
        fontStyleDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(R.array.txt_font_style, fontStyleIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fontStyleIndex = which;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sync runs before save so fontDepends is stored with the new fonttyle,
                        // and before applyPreviewTextStyle, which reads fontDepends to build the
                        // typeface path.
                        element.fonttyle = fontStyleList.get(fontStyleIndex);
                        syncTextElementFontStyle(element);
                        element.save();
                        ((TextView) font_style_rl.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.txt_font_style)[fontStyleChoiceIndex()]);
                        applyPreviewTextStyle();
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();

        // An unmatched duration checks the first entry instead of none.
        displayDurationIndex = displayDurationList.indexOf(String.valueOf(element.txtDisplayDuration));
        if (displayDurationIndex < 0) {
            displayDurationIndex = 0;
        }
        displayDurationDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(R.array.txt_display_duration, displayDurationIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        displayDurationIndex = which;
                    }
                }).setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The preview's duration is reset after the save, and the row label is
                        // re-derived with the same bounds fallback used in initViews.
                        element.txtDisplayDuration = Integer.parseInt(displayDurationList.get(displayDurationIndex));
                        element.save();
                        previewTextView.setDisplayDuration(element.txtDisplayDuration);
                        int durationIndex = displayDurationList.indexOf(String.valueOf(element.txtDisplayDuration));
                        if (durationIndex < 0 || durationIndex >= getResources().getStringArray(R.array.txt_display_duration).length) {
                            durationIndex = 0;
                        }
                        ((TextView) display_duration_rl.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.txt_display_duration)[durationIndex]);
                    }
                }).setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                }).create();
    }

    /**
     * Creates the preview for this element inside a FrameLayout and registers a freeView listener.
     * On each element change the listener updates MainActivity's coordinate readout, when hosted
     * there, and reschedules the wrap-width calculation.
     */
    @Override
    public void programBaseViewAdd(int programWidth, int programHeight, int defaultW, int defaultH, ViewGroup viewGroup, int apfW, int apfH) {
        super.programBaseViewAdd(programWidth, programHeight, defaultW, defaultH, viewGroup, apfW, apfH);
        freeView.setOnElementChangeListener(element -> {
            if (getActivity() instanceof MainActivity) {
                ((MainActivity) getActivity()).updateCoordinateTextView(element);
            }
            updateTxtWrapWidthFromLayout();
        });
        FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
        previewTextView = new ZcTextView(viewGroup.getContext());
        // Stores the program width before the first wrap calculation, because
        // resolveTxtWrapWidthPx reads this field rather than the preview.
        pendingTxtProgramCanvasWidthPx = programWidth;
        previewTextView.setProgramWidth(programWidth);
        previewTextView.setTextColor(Color.parseColor(element.txtcolor));
        previewTextView.setBackgroundColor("0".equals(element.transparent) ? Color.parseColor(element.bgcolor) : Color.TRANSPARENT);
        previewTextView.setText(element.divtext);
        // 移动类型
        int scrollStyle = "1".equals(element.txtmovetype) ? 1 : "2".equals(element.txtmovetype) ? 2 : "3".equals(element.txtmovetype) ? 3 : 0;
        previewTextView.setScrollType(scrollStyle);
        previewTextView.setDisplayDuration(element.txtDisplayDuration);
        // The visible character count comes from the criterion size and the v3 size level, the
        // same pair applyTxtLevelFontPreview recomputes on each drag.
        previewTextView.setTextCount(TextLayoutUtils.computeLevelTextCount(element.criterionfs_v3, element.fontsize_v3));
        previewTextView.setTextAlign(Integer.parseInt(element.fontJustify));
        frameLayout.addView(previewTextView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Index 0 makes the frame the first child, so it draws beneath every other child of
        // elementLayout.
        elementLayout.addView(frameLayout, 0);
        // 以 elementLayout 实际尺寸计算预览文字的换行宽度
        elementLayout.post(this::updateTxtWrapWidthFromLayout);
    }

    /**
     * Resizing the program area stores the new width, queues the preview resize, and posts a wrap
     * recalculation for after the next layout pass.
     */
    @Override
    public void changeCoordinate(int programWidth, int programHeight, int apfW, int apfH) {
        super.changeCoordinate(programWidth, programHeight, apfW, apfH);
        // refreshTxtProgramCanvasWidth returns early when there is no preview or element yet.
        refreshTxtProgramCanvasWidth(programWidth);
        if (elementLayout != null) {
            elementLayout.post(this::updateTxtWrapWidthFromLayout);
        }
    }

    /**
     * Same follow-up as changeCoordinate for the variant that also receives a scale percentage.
     */
    @Override
    public void changeCoordinate2(int programWidth, int programHeight, int apfW, int apfH, float programPercent) {
        super.changeCoordinate2(programWidth, programHeight, apfW, apfH, programPercent);
        refreshTxtProgramCanvasWidth(programWidth);
        if (elementLayout != null) {
            elementLayout.post(this::updateTxtWrapWidthFromLayout);
        }
    }

    /**
     * 以边框层 elementLayout 为准同步 wrapW。
     */
    private void updateTxtWrapWidthFromLayout() {
        // Debounces the calculation: removing the pending run first means bursts of element-change
        // events produce one wrap calculation.
        fontSizeCalcHandler.removeCallbacks(applyTxtWrapRunnable);
        long delay = TXT_WRAP_DEBOUNCE_MS;
        if (elementLayout != null) {
            ViewGroup.LayoutParams lp = elementLayout.getLayoutParams();
            // lp.width > 0 excludes MATCH_PARENT (-1) and WRAP_CONTENT (-2), so the longer delay
            // applies only to a real width narrower than 64 px.
            if (lp != null && lp.width > 0 && lp.width < 64) {
                delay = TXT_WRAP_DEBOUNCE_NARROW_MS;
            }
        }
        fontSizeCalcHandler.postDelayed(applyTxtWrapRunnable, delay);
    }

    private void applyTxtWrapWidthPreview() {
        if (previewTextView == null || elementLayout == null || element == null) {
            return;
        }
        int wrap = resolveTxtWrapWidthPx();
        // A result of zero or less, such as a MATCH_PARENT layout width, leaves the preview's
        // previous wrap width unchanged.
        if (wrap > 0) {
            previewTextView.setWrapWidth(wrap);
        }
    }

    /**
     * 默认取 layout 宽度；有节目宽度时按 x/width 与节目坐标换算。
     */
    private int resolveTxtWrapWidthPx() {
        ViewGroup.LayoutParams lp = elementLayout.getLayoutParams();
        // Layout-params width is used as the fallback, and may be a negative ViewGroup constant.
        int layoutW = lp != null ? lp.width : 0;
        int programW = pendingTxtProgramCanvasWidthPx;
        if (programW <= 0 || freeView == null) {
            return layoutW;
        }
        // Without a positive apfW or element width the proportional conversion is impossible, so
        // the layout width is returned.
        int apfW = freeView.getApfWForLayout();
        if (apfW <= 0 || element.width <= 0) {
            return layoutW;
        }
        // Scales element coordinates from apfW units to program pixels; with apfW 100, programW
        // 200, x 25 and width 50, x becomes 50 and the width becomes 100.
        int x = (int) (element.x / (float) apfW * programW);
        int wFromElement = (int) (element.width / (float) apfW * programW);
        // An element ending within one unit of the right edge is stretched to the canvas edge to
        // absorb rounding; with x 60 and width 39 of 100 units, 200 - 120 gives 80.
        if (element.x + element.width >= apfW - 1) {
            wFromElement = programW - x;
        }
        // Keeps the width at least 1 and never beyond the space right of x.
        wFromElement = Math.max(1, Math.min(wFromElement, programW - Math.max(0, x)));
        // 占满整个宽度时直接使用节目宽度
        if (element.width >= apfW - 1 && element.x <= 0) {
            wFromElement = programW;
        }
        return wFromElement > 0 ? wFromElement : layoutW;
    }

    private void refreshTxtProgramCanvasWidth(int programWidth) {
        if (previewTextView == null || element == null) {
            return;
        }
        // Stores the width first; the queued applyTxtResizeFontPreview reads it later, so only the
        // latest width is applied if several arrive before it runs.
        pendingTxtProgramCanvasWidthPx = programWidth;
        fontSizeCalcHandler.removeCallbacks(applyTxtResizeFontRunnable);
        fontSizeCalcHandler.postDelayed(applyTxtResizeFontRunnable, FONT_SIZE_DEBOUNCE_MS);
    }

    /**
     * 字号拖动预览：更新字号 v3 档位与可见字数。
     */
    private void applyTxtLevelFontPreview() {
        // Reads the seek bar instead of a parameter, so both the queued runnable and direct calls
        // see the current thumb position.
        if (previewTextView == null || element == null || fontSizeLayout == null) {
            return;
        }

        SeekBar lv2 = fontSizeLayout.findViewById(R.id.view2);
        if (lv2 == null) {
            return;
        }
        int progress = lv2.getProgress();
        // Each drag zeroes the legacy fontsize and fixes criterionfs_v3 at 32, so the text count
        // is always computed against the same 32 base. Progress outside 0 to 30 is clamped.
        element.fontsize = 0;
        element.fontsize_v3 = clampFontsizeV3(progress);
        element.criterionfs_v3 = 32;
        Log.d(TAG, "applyTxtLevelFontPreview: fontsize_v3=" + element.fontsize_v3);
        TextView lv3 = fontSizeLayout.findViewById(R.id.view3);
        if (lv3 != null) {
            lv3.setText(String.valueOf(element.fontsize_v3));
        }
        previewTextView.setTextCount(TextLayoutUtils.computeLevelTextCount(element.criterionfs_v3, element.fontsize_v3));
    }

    /**
     * 节目区域大小变化：同步 TextView 的节目宽度并重新计算换行宽度。
     */
    private void applyTxtResizeFontPreview() {
        if (previewTextView == null || element == null) {
            return;
        }
        // After pushing the new program width, the wrap width is rescheduled, because
        // resolveTxtWrapWidthPx depends on that width.
        previewTextView.setProgramWidth(pendingTxtProgramCanvasWidthPx);
        updateTxtWrapWidthFromLayout();
    }

    @Override
    public void onDestroyView() {
        // The wrap runnable can be re-queued by the resize runnable, so all three are removed
        // here.
        fontSizeCalcHandler.removeCallbacks(applyTxtLevelFontRunnable);
        fontSizeCalcHandler.removeCallbacks(applyTxtResizeFontRunnable);
        fontSizeCalcHandler.removeCallbacks(applyTxtWrapRunnable);
        super.onDestroyView();
    }

    /**
     * 有内容时显示文字、正常颜色；否则显示占位提示。
     */
    private void updateContentTextView() {
        if (contentTextView == null || element == null) {
            return;
        }
        String raw = element.divtext;
        // A null text counts as empty, and whitespace-only text also shows the grey placeholder.
        String content = raw != null ? raw.trim() : "";
        if (content.isEmpty()) {
            contentTextView.setText(R.string.content_tips);
            contentTextView.setTextColor(getResources().getColor(R.color.gray));
        } else {
            contentTextView.setText(content);
            contentTextView.setTextColor(getResources().getColor(R.color.itemTextColor));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setFreeViewCheck(boolean check) {
        super.setFreeViewCheck(check);
    }

    /**
     * 延迟/防抖任务持有对 Fragment 视图的引用，需在 {@link #onDestroyView()} 中移除。
     */
    private final Handler fontSizeCalcHandler = new Handler(Looper.getMainLooper());
    /**
     * The method references are created once, so removeCallbacks receives the same instances that
     * were posted; a new lambda on each call would never match a queued one.
     */
    private final Runnable applyTxtLevelFontRunnable = this::applyTxtLevelFontPreview;
    private final Runnable applyTxtResizeFontRunnable = this::applyTxtResizeFontPreview;
    private final Runnable applyTxtWrapRunnable = this::applyTxtWrapWidthPreview;
    /**
     * 节目画布宽度（像素）。
     */
    private int pendingTxtProgramCanvasWidthPx = 0;

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.content) {
            // The callback saves the new text, refreshes the row and the preview, and then sets
            // the display duration on the preview again after the text change.
            new InputBottomDialog(element.divtext, R.string.content_tips, content -> {
                element.divtext = content;
                element.save();
                updateContentTextView();
                previewTextView.setText(element.divtext);
                // 重新设置显示时间
                previewTextView.setDisplayDuration(element.txtDisplayDuration);
                return null;
            }).show(getChildFragmentManager(), "EditText");

        } else if (view.getId() == R.id.txt_color || view.getId() == R.id.txt_color_ll) {
            // Resetting to the saved colour means the picker does not open on a previous, possibly
            // discarded, pick.
            txtColorPickerDialog.resetColor(Color.parseColor(element.txtcolor));
            showPlatformDialog(txtColorPickerDialog);
        } else if (view.getId() == R.id.txt_bg) {
            // Re-syncs the checked item from the element so a cancelled or stale choice is not kept.
            backgroundType = "0".equals(element.transparent) ? 0 : 1;
            txtBackgroundDialog.getListView().setItemChecked(backgroundType, true);
            showPlatformDialog(txtBackgroundDialog);
        } else if (view.getId() == R.id.txt_bg_color || view.getId() == R.id.txt_bg_color_1) {
            backgroundColorPickerDialog.resetColor(Color.parseColor(element.bgcolor));
            showPlatformDialog(backgroundColorPickerDialog);
        } else if (view.getId() == R.id.font_size_rl) {
            // Re-reads the stored size so a cancelled earlier choice is not shown as checked.
            fontSizeIndex = fontSizeList.indexOf(String.valueOf(element.fontsize));
            fontSizeDialog.getListView().setItemChecked(fontSizeIndex, true);
            showPlatformDialog(fontSizeDialog);
        } else if (view.getId() == R.id.scroll_style_rl) {
            // Re-reads the stored move type so a cancelled earlier choice is not shown as checked.
            scrollStyleIndex = scrollStyleList.indexOf(element.txtmovetype);
            scrollStyleDialog.getListView().setItemChecked(scrollStyleIndex, true);
            showPlatformDialog(scrollStyleDialog);
        } else if (view.getId() == R.id.font_style_rl) {
            fontStyleIndex = fontStyleChoiceIndex();
            fontStyleDialog.getListView().setItemChecked(fontStyleIndex, true);
            showPlatformDialog(fontStyleDialog);
        } else {
            // 控件样式 透明 斜体 粗体 下划线

            if (view.getId() == R.id.txt_bg_transparent) {

                // "0" becomes "1" and any other value becomes "0", so an unexpected value resets
                // to opaque.
                if ("0".equals(element.transparent)) {
                    element.transparent = "1";
                } else {
                    element.transparent = "0";
                }

                element.save();
                txt_bg_transparent_view.setBackgroundResource("0".equals(element.transparent) ? R.drawable.checkbox_normal : R.drawable.checkbox_pressed);
                ((TextView) txtBgRelativeLayout.findViewById(R.id.text2)).setText("0".equals(element.transparent) ? R.string.opaque : R.string.transparent);
                previewTextView.setBackgroundColor("0".equals(element.transparent) ? Color.parseColor(element.bgcolor) : Color.TRANSPARENT);
            } else if (view.getId() == R.id.txt_italic_ll) {
                // Any non-zero italicStyle toggles to 0; italic draws with a horizontal skew of
                // -0.5 and plain text with 0.
                if (element.italicStyle == 0) {
                    element.italicStyle = 1;
                } else {
                    element.italicStyle = 0;
                }
                element.save();
                previewTextView.setTextSkewX(element.italicStyle == 0 ? 0 : -0.5f);
                txt_italic_view.setBackgroundResource(element.italicStyle == 0 ? R.drawable.icon_italic : R.drawable.icon_italic_selector);
            } else if (view.getId() == R.id.txt_bold_ll) {
                if (element.boldStyle == 0) {
                    element.boldStyle = 1;
                } else {
                    element.boldStyle = 0;
                }
                element.save();
                // Bold goes through applyPreviewTextStyle because how it is drawn depends on
                // whether the default or a custom font is active.
                applyPreviewTextStyle();
                txt_bold_view.setBackgroundResource(element.boldStyle == 0 ? R.drawable.icon_bold : R.drawable.icon_bold_selector);

            } else if (view.getId() == R.id.txt_underline_ll) {

                if (element.underlineStyle == 0) {
                    element.underlineStyle = 1;
                } else {
                    element.underlineStyle = 0;
                }
                element.save();
                // Any non-zero underlineStyle counts as underlined.
                previewTextView.setUnderlineText(element.underlineStyle != 0);
                txt_underline_view.setBackgroundResource(element.underlineStyle == 0 ? R.drawable.icon_underline : R.drawable.icon_underline_selector);
            } else if (view.getId() == R.id.display_duration_rl) {
                // An unmatched stored duration checks the first option.
                displayDurationIndex = displayDurationList.indexOf(String.valueOf(element.txtDisplayDuration));
                if (displayDurationIndex < 0) {
                    displayDurationIndex = 0;
                }
                displayDurationDialog.getListView().setItemChecked(displayDurationIndex, true);
                showPlatformDialog(displayDurationDialog);
            }
        }
    }

    /**
     * 按字体样式列表同步 fonttyle / fontDepends，有变化时返回 true。
     */
    private boolean syncTextElementFontStyle(Element el) {
        if (el == null) {
            return false;
        }
        // Snapshots both fields so the return value reports only real changes.
        String beforeType = el.fonttyle;
        String beforeDepends = el.fontDepends;
        // A known style is applied directly; any other value, for example one left from an older
        // format, goes through migrateLegacyFont.
        if (fontStyleList.contains(el.fonttyle)) {
            TextFontStyleUtils.applyFontStyle(el, el.fonttyle);
        } else {
            TextFontStyleUtils.migrateLegacyFont(el);
        }
        return !Objects.equals(beforeType, el.fonttyle)
                || !Objects.equals(beforeDepends, el.fontDepends);
    }

    /**
     * Gives 0 when fonttyle is not in the list, so the label array can always be indexed.
     */
    private int fontStyleChoiceIndex() {
        int index = fontStyleList.indexOf(element.fonttyle);
        return index < 0 ? 0 : index;
    }

    private void applyPreviewFontTypeface() {
        if (element == null || previewTextView == null) {
            return;
        }
        // "-1" selects the default typeface; any other value loads the path "font/" followed by
        // fontDepends.
        if ("-1".equals(element.fonttyle)) {
            previewTextView.setDefaultTypeface();
        } else {
            previewTextView.setCustomTypeface("font/" + element.fontDepends);
        }
    }

    private void applyPreviewTextStyle() {
        if (element == null || previewTextView == null) {
            return;
        }
        applyPreviewFontTypeface();
        // With the default font, bold switches between DEFAULT and DEFAULT_BOLD with fake bold
        // off, so the two never stack. With a custom font, bold is drawn with the fake-bold flag.
        if ("-1".equals(element.fonttyle)) {
            previewTextView.setFakeBoldText(false);
            previewTextView.setTypeface(element.boldStyle == 0 ? Typeface.DEFAULT : Typeface.DEFAULT_BOLD);
        } else {
            previewTextView.setFakeBoldText(element.boldStyle != 0);
        }
    }

    /**
     * Public helper that re-applies background, italic skew, underline and typeface to the
     * preview; it needs both element and previewTextView set.
     */
    public void initParams() {
        previewTextView.setBackgroundColor("0".equals(element.transparent) ? Color.parseColor(element.bgcolor) : Color.TRANSPARENT);
        previewTextView.setTextSkewX(element.italicStyle == 0 ? 0 : -0.5f);
        previewTextView.setUnderlineText(element.underlineStyle != 0);
        applyPreviewTextStyle();
    }

    /**
     * 文本字号限制在 0~30
     */
    private int clampFontsizeV3(int value) {
        // For example, -3 gives 0, 42 gives 30 and 17 is returned unchanged.
        if (value < 0) {
            return 0;
        }
        if (value > 30) {
            return 30;
        }
        return value;
    }
}
