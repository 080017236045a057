/*
 * A card-style panel that edits LED animation settings: an enable switch, four integer sliders
 * (delay, duration, interval, loop) with value labels, and a button that opens a single-choice
 * dialog of special effects. User actions reach the host through one AnimationControlListener set
 * with setAnimationControlListener, while setSliderValue and resetToDefaults push state in from
 * outside. The effect is tracked as a row position in the special_effects string array, and
 * special_effects_list turns an effect value from outside into that row. The dialog is built once
 * in init and reused; its selection is committed only on OK.
 */
package com.dallaria.ledcontrol.view;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.card.MaterialCardView;
import com.google.android.material.slider.Slider;
import com.google.android.material.switchmaterial.SwitchMaterial;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;

import java.util.ArrayList;
import java.util.List;

public class AnimationControlView extends LinearLayout {
    private MaterialCardView params_box;
    private SwitchMaterial switchEnable;
    private Slider sliderDelay;
    private Slider sliderDuration;
    private Slider sliderInterval;
    private Slider sliderLoop;
    private TextView tv_delay;
    private TextView tv_duration;
    private TextView tv_interval;
    private TextView tv_loop;
    private MaterialButton btnChooseEffect;

    /**
     * Row index into R.array.special_effects, not an effect value; it indexes the label array
     * directly, so it must stay within that array's bounds.
     */
    private int currentModel = 0;

    /**
     * Row picked in the open dialog but not yet confirmed; discarded on Cancel because the show
     * listener reloads it from currentModel.
     */
    private int pendingModel = 0;

    private AlertDialog specialEffectsDialog;

    /**
     * Row position i holds the effect value shown at row i of the string array, so insertion order
     * in init decides the mapping.
     */
    private List<Integer> special_effects_list = new ArrayList<>();
    /**
     * Turns an effect value into its row; a value not in the list falls back to row 0, for example
     * 2 gives 7 and 1 gives 0.
     */
    private int specialEffectIndexFromValue(int modelValue) {
        int idx = special_effects_list.indexOf(modelValue);
        return idx < 0 ? 0 : idx;
    }
    /**
     * Callbacks carry ints already cast from the slider floats; onModelChanged receives the row
     * index held in currentModel.
     */
    public interface AnimationControlListener {
        void onSpecialChanged(boolean enabled);
        void onModelChanged(int model);
        void onDelayChanged(int delay);
        void onDurationChanged(int duration);
        void onIntervalChanged(int interval);
        void onLoopChanged(int loop);


    }

    private AnimationControlListener listener;

    public AnimationControlView(Context context) {
        super(context);
        init(context);
    }

    public AnimationControlView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        init(context);
    }

    /**
     * The layout must be inflated before any findViewById, and the views must be bound before
     * setupListeners and the dialog's OK handler use them.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.view_animation_control, this, true);
        // Sixteen values in row order; reordering them changes which label each incoming value
        // shows.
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
        // 初始化UI组件
        switchEnable = findViewById(R.id.switch_enable);
        sliderDelay = findViewById(R.id.slider_delay);
        sliderDuration = findViewById(R.id.slider_duration);
        sliderInterval = findViewById(R.id.slider_interval);
        sliderLoop = findViewById(R.id.slider_loop);
        tv_delay = findViewById(R.id.tv_delay);
        tv_duration = findViewById(R.id.tv_duration);
        tv_interval = findViewById(R.id.tv_interval);
        tv_loop = findViewById(R.id.tv_loop);
        btnChooseEffect = findViewById(R.id.btn_choose_effect);

        // 设置监听器
        setupListeners();

        // 创建特殊效果选择弹窗
        specialEffectsDialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.special_effects)
                .setSingleChoiceItems(R.array.special_effects, currentModel, (dialog, which) -> {
                    // Stores the row the user taps, not the value from special_effects_list.
                    // It is kept pending until the user presses OK.
                    pendingModel = which;
                })
                .setPositiveButton(R.string.ok, (dialog, which) -> {
                    // Only here, and through setSliderValue or updateModelSelection, does the
                    // confirmed row change.
                    currentModel = pendingModel;
                    btnChooseEffect.setText(getResources().getStringArray(R.array.special_effects)[currentModel]);
                    if (listener != null) {
                        listener.onModelChanged(currentModel);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .create();
        // Runs each time the reused dialog opens: it drops any unconfirmed pick from a cancelled
        // session and re-checks the confirmed row, since the builder's initial checked row was
        // fixed at 0 when the dialog was built.
        specialEffectsDialog.setOnShowListener(dialog -> {
            pendingModel = currentModel;
            if (specialEffectsDialog.getListView() != null) {
                specialEffectsDialog.getListView().setItemChecked(currentModel, true);
                specialEffectsDialog.getListView().setSelection(currentModel);
            }
        });
    }
    /**
     * CompoundButton fires its change listener on a programmatic change, so this also toggles
     * params_box and calls onSpecialChanged when the state actually flips.
     */
    public void setSwitchState(boolean isChecked) {
        switchEnable.setChecked(isChecked);
    }
    /**
     * Hides three fixed sections of the inflated layout; nothing in this view shows them again.
     */
    public void setHideFooterview(){
        findViewById(R.id.in_box).setVisibility(GONE);
        findViewById(R.id.loo_box).setVisibility(GONE);
        findViewById(R.id.tv_tip).setVisibility(GONE);
    }

    /**
     * Values are written with setValue, so the slider listeners see fromUser false and nothing is
     * reported back to the listener; labels are set by hand instead.
     */
    public void setSliderValue(int delay, int duration, int interval, int loop, int model){

        sliderDelay.setValue(delay);
        sliderDuration.setValue(duration);
        sliderInterval.setValue(interval);
        sliderLoop.setValue(loop);
        // The model argument is an effect value from outside, converted to a row; onModelChanged
        // is not called here.
        currentModel = specialEffectIndexFromValue(model);

        tv_delay.setText(String.valueOf(delay));
        tv_duration.setText(String.valueOf(duration));
        tv_interval.setText(String.valueOf(interval));
        tv_loop.setText(String.valueOf(loop));

        btnChooseEffect.setText(getResources().getStringArray(R.array.special_effects)[currentModel]);
    }

    private void setupListeners() {
        // 开关监听器
        switchEnable.setOnCheckedChangeListener((buttonView, isChecked) -> {
            Log.i("TAG", "setupListeners: switchEnable");
            // params_box visibility follows the switch, so the parameter controls show only while
            // the effect is enabled.
            if(isChecked){
                findViewById(R.id.params_box).setVisibility(VISIBLE);
            }else{
                findViewById(R.id.params_box).setVisibility(GONE);
            }
            if (listener != null) {
                listener.onSpecialChanged(isChecked);
            }
        });

        // 特殊效果选择监听器
        btnChooseEffect.setOnClickListener((v) -> {
            // The window type is set before every show, while the window is available from the
            // created dialog.
            if (specialEffectsDialog.getWindow() != null) {
                specialEffectsDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
            }
            specialEffectsDialog.show();
            // Called after show so the dialog is already on screen when the app-wide floating
            // window call runs.
            ZC_Application.Companion.getApp().getAiGlobalFloatingWindow().promoteOverlayAfterPlatformDialogShown();
        });

        // 滑块监听器
        sliderDelay.addOnChangeListener((slider, value, fromUser) -> {
            // fromUser filters out programmatic setValue calls; when no listener is set, the label
            // is not updated either.
            if (listener != null && fromUser) {
                int delay = (int) value;
                listener.onDelayChanged(delay);
                tv_delay.setText(String.valueOf(delay));
            }
        });

        sliderDuration.addOnChangeListener((slider, value, fromUser) -> {
            if (listener != null && fromUser) {
                int duration = (int) value;
                listener.onDurationChanged(duration);
                tv_duration.setText(String.valueOf(duration));
            }
        });

        sliderInterval.addOnChangeListener((slider, value, fromUser) -> {
            if (listener != null && fromUser) {
                int interval = (int) value;
                listener.onIntervalChanged(interval);
                tv_interval.setText(String.valueOf(interval));
            }
        });

        sliderLoop.addOnChangeListener((slider, value, fromUser) -> {
            if (listener != null && fromUser) {
                int loop = (int) value;
                listener.onLoopChanged(loop);
                tv_loop.setText(String.valueOf(loop));
            }
        });

    }

    /**
     * The model argument is used as a row index for the label and is passed to the listener
     * unchanged.
     */
    private void updateModelSelection(int model) {
        currentModel = model;
        btnChooseEffect.setText(getResources().getStringArray(R.array.special_effects)[currentModel]);

        // 通知监听器
        if (listener != null) {
            listener.onModelChanged(model);
        }
    }

    private void updateButtonStyle(MaterialButton button, boolean isSelected) {
        if (isSelected) {
            button.setStrokeColorResource(R.color.purple_500);
            button.setTextColor(getResources().getColor(R.color.purple_500));
        } else {
            button.setStrokeColorResource(R.color.gray);
            button.setTextColor(getResources().getColor(R.color.black));
        }
    }

    public void setControlsEnabled(boolean enabled) {
    }

    /**
     * Setting the switch to false only notifies the listener if it was on before.
     */
    public void resetToDefaults() {
        switchEnable.setChecked(false);
        setControlsEnabled(false);

        // Selects row 0, updates the button text and notifies the listener with that row.
        updateModelSelection(0);

        // Defaults go straight to the sliders; with fromUser false, the slider listeners send no
        // callbacks and the labels are not refreshed.
        sliderDelay.setValue(0);
        sliderDuration.setValue(1);
        sliderInterval.setValue(0);
        sliderLoop.setValue(0);
    }

    // 公共方法
    public void setAnimationControlListener(AnimationControlListener listener) {
        this.listener = listener;
    }

    public boolean isSpecialEnabled() {
        return switchEnable.isChecked();
    }

    public int getModel() {
        return currentModel;
    }

    /**
     * Returns the raw slider float, unlike the int values sent through the listener.
     */
    public float getDelay() {
        return sliderDelay.getValue();
    }

    public float getDuration() {
        return sliderDuration.getValue();
    }

    public float getInterval() {
        return sliderInterval.getValue();
    }

    /**
     * The float-to-int cast truncates toward zero, so 2.9 reads as 2.
     */
    public int getLoopCount() {
        return (int) sliderLoop.getValue();
    }
}
