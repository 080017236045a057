// A small working replacement for the wheel picker library's time wheels, written from the app's
// calls: three platform NumberPickers (hour 0-23, minute 0-59, second 0-59) built in code.
package com.github.gzuliyujiang.wheelpicker.widget;

import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.github.gzuliyujiang.wheelpicker.entity.TimeEntity;
import com.github.gzuliyujiang.wheelpicker.impl.UnitTimeFormatter;

public class TimeWheelLayout extends LinearLayout {

    private final NumberPicker hourWheel;
    private final NumberPicker minuteWheel;
    private final NumberPicker secondWheel;

    public TimeWheelLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        hourWheel = addWheel(context, 23);
        minuteWheel = addWheel(context, 59);
        secondWheel = addWheel(context, 59);
    }

    private NumberPicker addWheel(Context context, int max) {
        NumberPicker wheel = new NumberPicker(context);
        wheel.setMinValue(0);
        wheel.setMaxValue(max);
        wheel.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        LayoutParams lp = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f);
        addView(wheel, lp);
        return wheel;
    }

    /** Style resources are not used: the wheels are plain platform widgets. */
    public void setStyle(int styleRes) {
    }

    /** Hour, minute and second wheels are always shown, whatever the mode. */
    public void setTimeMode(int timeMode) {
    }

    public void setTimeFormatter(UnitTimeFormatter formatter) {
        if (formatter == null) {
            hourWheel.setFormatter(null);
            minuteWheel.setFormatter(null);
            secondWheel.setFormatter(null);
            return;
        }
        hourWheel.setFormatter(formatter::formatHour);
        minuteWheel.setFormatter(formatter::formatMinute);
        secondWheel.setFormatter(formatter::formatSecond);
    }

    public void setDefaultValue(TimeEntity time) {
        if (time == null) {
            return;
        }
        hourWheel.setValue(time.getHour());
        minuteWheel.setValue(time.getMinute());
        secondWheel.setValue(time.getSecond());
    }

    /** The wheels are independent, so there is no linkage to reset. */
    public void setResetWhenLinkage(boolean reset) {
    }

    /** Used by the dialog to match the wheel text to its title color (platform API 29+). */
    public void setWheelTextColor(int color) {
        if (Build.VERSION.SDK_INT >= 29) {
            hourWheel.setTextColor(color);
            minuteWheel.setTextColor(color);
            secondWheel.setTextColor(color);
        }
    }

    public int getSelectedHour() {
        return hourWheel.getValue();
    }

    public int getSelectedMinute() {
        return minuteWheel.getValue();
    }

    public int getSelectedSecond() {
        return secondWheel.getValue();
    }
}
