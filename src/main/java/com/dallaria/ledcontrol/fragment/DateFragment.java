/*
 * Edits a date element of a program (text color, date format and font size) and keeps a live
 * preview TextView inside the element's layout. Each dialog or SeekBar change is written to the
 * shared element, saved at once, and then shown in the preview and on the row labels. In level
 * mode the size is a level from 0 to 30, and the preview size comes from the program width divided
 * by the gap between a reference of 32 and that level. SeekBar drags and program resizes are
 * debounced on the main thread before the size is recomputed. initViews fills the rows and then
 * calls initDialog, which restores the level and the dialog selections from element.
 */
package com.dallaria.ledcontrol.fragment;

import com.dallaria.ledcontrol.base.BaseFragment;
import dagger.hilt.android.AndroidEntryPoint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.lifecycle.ViewModelProvider;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.utils.ColorUtils;
import com.dallaria.ledcontrol.utils.DisplayUtils;
import com.dallaria.ledcontrol.utils.TimeUtils;
import com.dallaria.ledcontrol.view.ColorPickerDialog;
import com.dallaria.ledcontrol.viewmodels.DateViewModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Hilt entry point that names its base class in the annotation, so the class extends
 * Hilt_DateFragment, which in turn extends BaseFragment.
 */
@AndroidEntryPoint(BaseFragment.class)
public class DateFragment extends Hilt_DateFragment implements View.OnClickListener {

    private static final String TAG = "DateFragment";

    /** 滑动节流 */
    private static final long FONT_SIZE_DEBOUNCE_MS = 500L;

    /**
     * 终端侧预览字号相对当前「屏幕公式」再乘此系数（≈12/13）。
     */
    private static final float TERMINAL_DATE_DIGIT_PREVIEW_SCALE = 0.9230769F;

    /**
     * Supplies the level-to-size list used by setLevelText. ViewModelProvider(this) scopes it to
     * this fragment.
     */
    private DateViewModel dateViewModel;

    /**
     * Created only in programBaseViewAdd; the debounced paths check it for null before use.
     */
    private TextView previewTextView;

    private EditText contentEditText;
    /**
     * OK in this dialog copies the EditText text into element.divtext and saves it.
     */
    private AlertDialog editDialog;

    private ColorPickerDialog txtColorPickerDialog;

    private RelativeLayout txtColorRelativeLayout;
    private RelativeLayout dateStyleRelativeLayout;
    private AlertDialog dateStyleDialog;
    /**
     * Holds an index into TimeUtils.pattern, not the stored datestyle value; dateStyleListIndex
     * converts one to the other.
     */
    private int dateStyle;

    private RelativeLayout fontSizeLayout;
    private AlertDialog fontSizeDialog;
    /**
     * Pixel sizes as strings, matched by position with the labels in R.array.date_font_size.
     */
    private List<String> fontSizeList = new ArrayList<>();
    /**
     * Position in fontSizeList. It is -1 when element.fontsize is not one of the listed values,
     * and the OK handler then does nothing.
     */
    private int fontSizeIndex;

    /**
     * A single drawable reused as the color row's swatch and recolored on each pick.
     */
    private GradientDrawable gradientDrawable = new GradientDrawable();

    private LinearLayout layoutSizeLevel;

    private TextView tvLevel;
    private TextView tvTextSize;

    private AppCompatSeekBar sbSizeLevel;
    private AppCompatSeekBar sbTxtSize;

    /** 节目宽度，用于预览字号公式 */
    private int programWidthPx = 0;

    /**
     * Every runnable posted here runs on the main thread, so it can touch views directly.
     */
    private final Handler fontSizeCalcHandler = new Handler(Looper.getMainLooper());
    /**
     * Kept in fields so removeCallbacks can cancel the same instance that was posted; a new lambda
     * for each post could not be removed.
     */
    private final Runnable applySeekBarLevelFontRunnable = this::applySeekBarLevelFontPreview;
    private final Runnable applyResizeLevelFontRunnable = this::applyResizeLevelFontPreview;

    @Override
    public void setElement(Element element) {
        super.setElement(element);
    }

    @Override
    public String getName(Context context) {
        return context.getString(R.string.date);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dateViewModel = new ViewModelProvider(this).get(DateViewModel.class);
    }

    @Override
    public void initViews(View rootView) {
        super.initViews(rootView);
        if (freeView != null) {
            freeView.minHeight = 100;
        }
        // TimeUtils.pattern is static, so every reader sees this resource array, and its length
        // decides the style mapping in this class.
        TimeUtils.pattern = getResources().getStringArray(R.array.all_date_pattern_list);
        // A pattern list shorter than 23 entries lacks one style, so stored styles 14 and up are
        // shifted down by one to match the list index (see dateStyleListIndex). element.datestyle
        // keeps the stored value.

        Collections.addAll(fontSizeList, getResources().getStringArray(R.array.date_font_size_value));

        txtColorRelativeLayout = rootView.findViewById(R.id.txt_color);
        dateStyleRelativeLayout = rootView.findViewById(R.id.date_style);
        fontSizeLayout = rootView.findViewById(R.id.font_size_rl);
        tvLevel = rootView.findViewById(R.id.tv_level);
        sbSizeLevel = rootView.findViewById(R.id.sb_size_level);
        layoutSizeLevel = rootView.findViewById(R.id.layout_size_level);

        ((TextView) txtColorRelativeLayout.findViewById(R.id.text1)).setText(R.string.txt_color);
        txtColorRelativeLayout.findViewById(R.id.view3).setVisibility(View.GONE);

        ((TextView) dateStyleRelativeLayout.findViewById(R.id.text1)).setText(R.string.style);

        ((TextView) fontSizeLayout.findViewById(R.id.text1)).setText(R.string.font_size);

        txtColorRelativeLayout.setOnClickListener(this);
        dateStyleRelativeLayout.setOnClickListener(this);
        fontSizeLayout.setOnClickListener(this);

        // The label shows the pattern for the list index, not for the raw stored style.
        if (element != null) {
            ((TextView) dateStyleRelativeLayout.findViewById(R.id.text2)).setText(TimeUtils.datePatternFromStyle(String.valueOf(dateStyleListIndex())));
            gradientDrawable.setCornerRadius(DisplayUtils.dip2px(rootView.getContext(), 2.0F));
            // txtcolor must be a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
            // parseColor throws IllegalArgumentException.
            gradientDrawable.setColor(Color.parseColor(element.txtcolor));
            txtColorRelativeLayout.findViewById(R.id.view2).setBackground(gradientDrawable);
        }

        initDialog();
    }

    private void initDialog() {
        if (element != null) {
            // Seeds the choice so the style dialog opens with the current format checked.
            dateStyle = dateStyleListIndex();

            // The range 0–30 matches clampFontsizeV3.
            sbSizeLevel.setMax(30);

            contentEditText = new EditText(getContext());
            // Any mode other than "0" shows the level row. The SeekBar listener is attached
            // further down, so these setProgress calls update the preview directly rather than
            // through onProgressChanged.
            if (!element.text_size_mode.equals("0")) {
                layoutSizeLevel.setVisibility(View.VISIBLE);
                showStoredLevel();
                setLevelText3();
                // Level mode clears the fixed size and sets the reference to 32, matching what
                // onStopTrackingTouch saves; the element is not saved here.
                element.fontsize = 0;
                element.fontsize_v3 = clampFontsizeV3(sbSizeLevel.getProgress());
                element.criterionfs_v3 = 32;
                tvLevel.setText(String.valueOf(sbSizeLevel.getProgress()));
            }
        }

        sbSizeLevel.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // User drags are debounced: each move cancels the pending runnable and posts it
                // again, so the preview is recomputed 500 ms after the last move. Programmatic
                // changes, such as those from setLevelText3, apply immediately.
                if (fromUser) {
                    fontSizeCalcHandler.removeCallbacks(applySeekBarLevelFontRunnable);
                    fontSizeCalcHandler.postDelayed(applySeekBarLevelFontRunnable, FONT_SIZE_DEBOUNCE_MS);
                } else {
                    fontSizeCalcHandler.removeCallbacks(applySeekBarLevelFontRunnable);
                    applySeekBarLevelFontPreview();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Cancels any pending debounce and applies the size now, so the preview matches
                // the release position before the level is saved.
                fontSizeCalcHandler.removeCallbacks(applySeekBarLevelFontRunnable);
                applySeekBarLevelFontPreview();
                // Saves the level only when text_size_mode is "1".
                if (element.text_size_mode.equals("1")) {
                    element.fontsize = 0;
                    //应用v3
                    element.fontsize_v3 = clampFontsizeV3(seekBar.getProgress());
                    element.criterionfs_v3 = 32;
                    element.save();
                }
            }
        });

        editDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.edit_text)
                .setView(contentEditText)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        element.divtext = contentEditText.getText().toString();
                        element.save();
                        previewTextView.setText(element.divtext);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        // Starts as black when there is no element; onClick resets the picker to element.txtcolor
        // before each show.
        txtColorPickerDialog = new ColorPickerDialog(getContext(), Color.parseColor(element == null ? "#000000" : element.txtcolor),
                new ColorPickerDialog.OnColorSelectedListener() {
                    @Override
                    public void onColorSelected(int color) {
                        String hexColor = ColorUtils.toHex(color);
                        Log.d(TAG, "onColorSelected: " + hexColor);
                        element.txtcolor = hexColor;
                        element.save();
                        // The swatch is recolored from the stored hex string, while the preview
                        // takes the int color directly.
                        gradientDrawable.setColor(Color.parseColor(element.txtcolor));
                        txtColorRelativeLayout.findViewById(R.id.view2).setBackground(gradientDrawable);
                        previewTextView.setTextColor(color);
                    }
                });

        dateStyleDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.date_format)
                .setSingleChoiceItems(TimeUtils.pattern, dateStyle, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the pending choice; element is not changed until OK is
                        // pressed.
                        dateStyle = which;
                        sbSizeLevel.setMax(30);
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Converts the list index back to the stored value, the inverse of
                        // dateStyleListIndex. With a pattern list shorter than 23 entries, index
                        // 13 is stored as "14" and index 12 as "12".
                        element.datestyle = String.valueOf(dateStyle);
                        if (TimeUtils.pattern.length < 23 && dateStyle >= 13) {
                            element.datestyle = String.valueOf(dateStyle + 1);
                        }
                        element.save();

                        // The pattern is looked up by list index, and the preview shows the
                        // current time in that pattern.
                        String pattern = TimeUtils.datePatternFromStyle(String.valueOf(dateStyle));
                        previewTextView.setText(TimeUtils.format(pattern, System.currentTimeMillis()));
                        ((TextView) dateStyleRelativeLayout.findViewById(R.id.text2)).setText(pattern);

                        // setLevelText3 resets the bar from element.fontsize_v3, applying the 56 →
                        // 16 mapping, so the clamp below reads that value back from the bar and
                        // saves it again.
                        if (element.text_size_mode.equals("1")) {

                            //日期格式变化时，更新对应的字体尺寸
                            setLevelText3();

                            element.fontsize = 0;
                            //应用v3
                            element.fontsize_v3 = clampFontsizeV3(sbSizeLevel.getProgress());
                            element.criterionfs_v3 = 32;
                            element.save();
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();

        if (element == null) {
            fontSizeIndex = 0;
        } else {
            // setSingleChoiceItems treats -1 as "no item checked".
            fontSizeIndex = fontSizeList.indexOf(String.valueOf(element.fontsize));
        }
        fontSizeDialog = new AlertDialog.Builder(getContext())
                .setSingleChoiceItems(R.array.date_font_size, fontSizeIndex, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        fontSizeIndex = which;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Returns early when nothing was chosen, for example when the stored size
                        // was not in the list and OK was pressed without picking.
                        if (fontSizeIndex < 0) {
                            return;
                        }
                        element.fontsize = Integer.parseInt(fontSizeList.get(fontSizeIndex));
                        element.save();
                        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so the listed values are pixels.
                        // The row label is the entry at the same position in
                        // R.array.date_font_size.
                        previewTextView.setTextSize(0, element.fontsize);
                        ((TextView) fontSizeLayout.findViewById(R.id.text2)).setText(getResources().getStringArray(R.array.date_font_size)[fontSizeList.indexOf(String.valueOf(element.fontsize))]);
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .create();
    }

    /**UI上展示的字号 mode=1模式
     * 老版本设置大小方式，已不再调用
     */
    private void setLevelText() {
        //最大字体的level值
        int maxLevel = getMaxFontSize();
        // Styles 1 and 9 add 1 to the bar maximum, and every other style adds 2, when the view
        // model is asked for the size list.
        int offset = getSizeOffset();
        //展示的日期字体尺寸档位
        int progress = sbSizeLevel.getMax();
        //实际日期字体大小值集合
        List<Integer> levelRange = dateViewModel.getPercentValue2(maxLevel,progress + offset);
        // The list is kept in the view model and indexed by level. The bar is then moved to its
        // maximum without animation.
        dateViewModel.setLevelRange(levelRange);
        //不带动画地设置进度
        sbSizeLevel.setProgress(progress, false);
        // The preview takes the entry at the bar's maximum, in pixels.
        int value = dateViewModel.getLevelRangeArray(progress);
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);

        Log.d(TAG, "testLEVEL: " + levelRange + " max " + maxLevel +" size "+levelRange.size() + " dateStyle "+dateStyle);
    }


    /**UI上展示的字号 mode=1模式
     * 按拖动条当前档位设置预览字体尺寸
     */
    private void setLevelText2() {
        //新：拖动状态值 设置字体大小
        int fontsizeV3 = clampFontsizeV3(sbSizeLevel.getProgress());
        // Same chain as applySeekBarLevelFontPreview: level, then formula size, then terminal
        // scale.
        float value = toTerminalDatePreviewPx(computeWindowFontSize(fontsizeV3));
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        tvLevel.setText(String.valueOf(fontsizeV3));
    }

    private void setLevelText3() {
        //兼容fontsize 原版本
        int mFontSizeV3 = element.fontsize_v3;
        // Records with no level but a fontsize of 56 are treated as level 16.
        if (mFontSizeV3 == 0 && element.fontsize == 56) {
            mFontSizeV3 = 16;
        }
        mFontSizeV3 = clampFontsizeV3(mFontSizeV3);

        // Once the listener is attached, a change in progress here fires onProgressChanged with
        // fromUser false, which applies the same size immediately.
        sbSizeLevel.setProgress(mFontSizeV3, false);
        float value = toTerminalDatePreviewPx(computeWindowFontSize(mFontSizeV3));
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, value);
        tvLevel.setText(String.valueOf(mFontSizeV3));
        Log.d(TAG, "testLEVEL: "+mFontSizeV3);
    }

    /**
     * Sets progress straight from the stored fontsize_v3 without the legacy 56 → 16 mapping.
     * In initDialog it runs before setLevelText3, so the mapped level is the one left on the bar.
     */
    private void showStoredLevel(){
        sbSizeLevel.setProgress(clampFontsizeV3(element.fontsize_v3), false);
        int fontsizeV3 = clampFontsizeV3(sbSizeLevel.getProgress());
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, toTerminalDatePreviewPx(computeWindowFontSize(fontsizeV3)));
        tvLevel.setText(String.valueOf(fontsizeV3));
    }

    /**
     * 最大字体值与给定字体数集合起动偏移量
     */
    private int getSizeOffset() {
        int offset;
        // dateStyle here is the list index, not the stored value.
        switch (dateStyle) {
            case 1:
            case 9:
                offset = 1;
                break;
            default:
                offset = 2;
        }
        return offset;
    }

    /**
     * 得出能显示的最大字体尺寸
     * @return 最大字体尺寸
     */
    private int getMaxFontSize(){
        // Uses the program width once it is known, otherwise the layout's current width; the
        // height always comes from elementLayout.
        int widthTag = programWidthPx > 0 ? programWidthPx : elementLayout.getWidth();
        int maxSize = 21;
        float w;
        float h;
        // Grows the size one pixel at a time from 21 while the unconstrained measurement fits both
        // bounds, up to 230.
        do {
            previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
            //将TextView尺寸设置无限大
            previewTextView.measure(0,0);
            w = previewTextView.getMeasuredWidth();
            h = previewTextView.getMeasuredHeight();
        } while (w < widthTag && h < elementLayout.getHeight() && ++maxSize <= 230);
        // The loop stops on the first size that does not fit, or at 231 after 230 fits, and two
        // are subtracted. If 40 is the first size to overflow, 38 is returned; if 21 already
        // overflows, 19 is returned. The preview is left at the returned size.
        maxSize--;
        maxSize--;
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, maxSize);
        return maxSize;
    }

    /**
     * 按节目宽度与档位计算预览字号。
     *
     * @param v3 档位；预览侧在此结果上再乘 {@link #TERMINAL_DATE_DIGIT_PREVIEW_SCALE}。
     */
    private float computeWindowFontSize(int v3) {
        // A reference of 0 or less falls back to 32.
        int crit = element.criterionfs_v3 > 0 ? element.criterionfs_v3 : 32;
        int diff = crit - clampFontsizeV3(v3);
        // The divisor never drops below 2, so levels 30 and above give width / 2.
        if (diff < 2) {
            diff = 2;
        }
        int w = programWidthPx > 0 ? programWidthPx : elementLayout.getWidth();
        // A width of 0 or less becomes 1, so the result stays positive.
        if (w <= 0) {
            w = 1;
        }
        // Worked example with width 640 and reference 32: level 16 gives 640 / 16 = 40 px, level 0
        // gives 20 px, and level 30 gives 320 px.
        return (float) w / (float) diff;
    }

    @Override
    public void programBaseViewAdd(int w,
                                   int h,
                                   int baseMarginLeft,
                                   int baseMarginTop,
                                   ViewGroup parent,
                                   int scaleW,
                                   int scaleH) {
        super.programBaseViewAdd(w, h, baseMarginLeft, baseMarginTop, parent, scaleW, scaleH);
        // Width of the program area, later read by computeWindowFontSize and getMaxFontSize.
        programWidthPx = w;
        LinearLayout contentLayout = new LinearLayout(parent.getContext());
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setGravity(Gravity.CENTER);

        previewTextView = new TextView(contentLayout.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        previewTextView.setLayoutParams(layoutParams);
        // Multi-line with no ellipsis, so long formats wrap instead of being cut off.
        previewTextView.setSingleLine(false);
        previewTextView.setEllipsize(null);

        String pattern = TimeUtils.datePatternFromStyle(String.valueOf(dateStyleListIndex()));
        previewTextView.setText(TimeUtils.format(pattern, System.currentTimeMillis()));
        // The first size is the stored fixed size in pixels; in level mode it is replaced whenever
        // setLevelText3 or the level preview runs.
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, element.fontsize);
        previewTextView.setTextColor(Color.parseColor(element.txtcolor));

        // Index 0 makes the preview the first child of elementLayout, so later children draw over
        // it.
        elementLayout.addView(previewTextView, 0);
    }


    @Override
    public void changeCoordinate(
            int w,
            int h,
            int scaleW,
            int scaleH) {
        super.changeCoordinate(w, h, scaleW, scaleH);
        // The width is updated before the debounced refresh so that the recomputed size uses the
        // new width.
        programWidthPx = w;
        refreshDatePreviewFontAfterProgramResize();
    }

    @Override
    public void changeCoordinate2(
            int w,
            int h,
            int scaleW,
            int scaleH,
            float scale) {
        super.changeCoordinate2(w, h, scaleW, scaleH, scale);
        // Same as changeCoordinate; scale is only passed on to the base class.
        programWidthPx = w;
        refreshDatePreviewFontAfterProgramResize();
    }

    /** 节目尺寸变化后，预览宽度也变，延迟刷新预览字号 */
    private void refreshDatePreviewFontAfterProgramResize() {
        // Nothing is refreshed before the preview exists or without an element, and only mode "1"
        // scales with the width.
        if (previewTextView == null || element == null) {
            return;
        }
        if (!"1".equals(element.text_size_mode)) {
            return;
        }
        // Repeated resizes within 500 ms collapse into one recompute.
        fontSizeCalcHandler.removeCallbacks(applyResizeLevelFontRunnable);
        fontSizeCalcHandler.postDelayed(applyResizeLevelFontRunnable, FONT_SIZE_DEBOUNCE_MS);
    }

    private void applySeekBarLevelFontPreview() {
        // The debounced post can fire after the views are gone, so it does nothing then.
        if (previewTextView == null || sbSizeLevel == null || tvLevel == null) {
            return;
        }
        int v3 = clampFontsizeV3(sbSizeLevel.getProgress());
        float size =  toTerminalDatePreviewPx(computeWindowFontSize(v3));
        Log.d(TAG, "getLevelSize(v3): size=" + size + " level=" + v3);
        previewTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvLevel.setText(String.valueOf(v3));
    }

    private void applyResizeLevelFontPreview() {
        if (previewTextView == null || element == null) {
            return;
        }
        // The mode is checked again at run time because it may have changed during the delay;
        // setLevelText3 then recomputes from the saved level.
        if (!"1".equals(element.text_size_mode)) {
            return;
        }
        setLevelText3();
    }

    @Override
    public void onDestroyView() {
        // Drops pending debounced work so that no runnable touches the views after they are
        // destroyed.
        fontSizeCalcHandler.removeCallbacks(applySeekBarLevelFontRunnable);
        fontSizeCalcHandler.removeCallbacks(applyResizeLevelFontRunnable);
        super.onDestroyView();
    }


    @Override
    public void setFreeViewCheck(boolean isChecked) {
        super.setFreeViewCheck(isChecked);
    }

    @Override
    public int childLayout() {
        return R.layout.fragment_date;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.content) {
            contentEditText.setText(element.divtext);
            showPlatformDialog(editDialog);
        } else if (v.getId() == R.id.txt_color) {
            txtColorPickerDialog.resetColor(Color.parseColor(element.txtcolor));
            showPlatformDialog(txtColorPickerDialog);
        } else if (v.getId() == R.id.date_style) {
            // Same stored-to-index mapping as dateStyleListIndex, applied to the dialog's check
            // state so a cancelled earlier choice is not shown.
            dateStyle = Integer.parseInt(element.datestyle);
            if (TimeUtils.pattern.length < 23 && dateStyle >= 14) {
                dateStyle = dateStyle - 1;
            }
            dateStyleDialog.getListView().setItemChecked(dateStyle, true);
            showPlatformDialog(dateStyleDialog);
        } else if (v.getId() == R.id.txt_bg_color) {
        } else if (v.getId() == R.id.font_size_rl) {
            // This is -1 when element.fontsize is not listed.
            fontSizeIndex = fontSizeList.indexOf(String.valueOf(element.fontsize));
            fontSizeDialog.getListView().setItemChecked(fontSizeIndex, true);
            showPlatformDialog(fontSizeDialog);
        }
    }

    /** Maps the stored date style to the index in the loaded pattern list. */
    private int dateStyleListIndex() {
        // Integer.parseInt throws NumberFormatException if datestyle is not a number.
        int style = Integer.parseInt(element.datestyle);
        // With a 22-entry list, stored "15" gives index 14 and stored "10" gives 10. With 23 or
        // more entries, or before the pattern list is loaded, the stored value is used as it is.
        if (TimeUtils.pattern != null && TimeUtils.pattern.length < 23 && style >= 14) {
            style = style - 1;
        }
        return style;
    }

    /** 将档位限制在 SeekBar 的 0~30 范围内 */
    private int clampFontsizeV3(int v) {
        // For example, 35 becomes 30 and −2 becomes 0.
        if (v < 0) {
            return 0;
        }
        if (v > 30) {
            return 30;
        }
        return v;
    }

    /** 将公式算出的字号按终端比例换算为预览像素 */
    private static float toTerminalDatePreviewPx(float formulaDatePx) {
        // For example, 40 px from the formula gives about 36.92 px in the preview.
        return formulaDatePx * TERMINAL_DATE_DIGIT_PREVIEW_SCALE;
    }
}
