package com.dallaria.ledcontrol.view;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.app.Application;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.WeatherStyle;
import com.dallaria.ledcontrol.fragment.dialog.StyleSelectDialog;
import com.dallaria.ledcontrol.utils.TimeUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.util.Calendar;
import java.util.concurrent.atomic.AtomicReference;

/** The pickers the element editors share: colour, weather style and the lunar date text. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EditorPickersTest {

    private static AppCompatActivity activity() {
        return Robolectric.buildActivity(AppCompatActivity.class).setup().get();
    }

    @Test
    public void colourPickedOnTheHueBarIsReportedOnOk() {
        AtomicReference<Integer> picked = new AtomicReference<>();
        ColorPickerDialog dialog = new ColorPickerDialog(activity(), Color.WHITE, picked::set);
        dialog.show();
        View picker = ((ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0)).getChildAt(0);
        picker.layout(0, 0, 360, 200);
        long now = SystemClock.uptimeMillis();
        // a third of the way along the bar is hue 120: green
        picker.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 120, 50, 0));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Integer.valueOf(Color.GREEN), picked.get());
    }

    @Test
    public void weatherStyleChosenInTheListIsReported() {
        AppCompatActivity activity = activity();
        AtomicReference<WeatherStyle> chosen = new AtomicReference<>();
        new StyleSelectDialog("1", style -> { chosen.set(style); return kotlin.Unit.INSTANCE; })
                .show(activity.getSupportFragmentManager(), "style");
        ShadowLooper.idleMainLooper();
        RecyclerView list = activity.getSupportFragmentManager().findFragmentByTag("style")
                .requireView().findViewById(R.id.rv_style);
        list.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 400, 1200);
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.check_style).performClick();
        assertEquals("3", chosen.get().getId());
    }

    @Test
    public void lunarPatternGivesTheLunarDate() {
        Calendar newYear = Calendar.getInstance();
        newYear.set(2024, Calendar.FEBRUARY, 10, 12, 0);
        assertEquals("正月初一", TimeUtils.format("农历", newYear.getTimeInMillis()));
    }
}
