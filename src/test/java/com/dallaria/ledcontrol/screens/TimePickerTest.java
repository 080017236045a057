package com.dallaria.ledcontrol.screens;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.setup.TimeActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.github.gzuliyujiang.wheelpicker.TimePicker;
import com.github.gzuliyujiang.wheelpicker.widget.TimeWheelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalTime;

/** TimeActivity's time picker: it opens on the time now, and the picked time is what the controllers get. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class TimePickerTest {

    @Test
    public void pickedTimeIsShownAndSentToTheControllers() throws Exception {
        try (AppRun run = new AppRun()) {
            TimeActivity activity = DeviceScreensTest.open(TimeActivity.class);
            DeviceScreensTest.pickAll(activity);
            activity.findViewById(R.id.item6).performClick();

            TimePicker picker = (TimePicker) ShadowDialog.getLatestDialog();
            TimeWheelLayout wheels = picker.getWheelLayout();
            int shown = LocalTime.of(wheels.getSelectedHour(), wheels.getSelectedMinute(), wheels.getSelectedSecond()).toSecondOfDay();
            int drift = Math.abs(LocalTime.now().toSecondOfDay() - shown);
            assertTrue("picker opened at " + shown, drift < 5 || drift > 86395);

            int[] picked = {10, 30, 15};
            for (int i = 0; i < 3; i++) {
                ((NumberPicker) wheels.getChildAt(i)).setValue(picked[i]);
            }
            for (View button : picker.getWindow().getDecorView().getTouchables()) {
                if (button instanceof TextView && activity.getString(android.R.string.ok).contentEquals(((TextView) button).getText())) {
                    button.performClick();
                }
            }
            assertEquals("10:30:15", ((TextView) activity.findViewById(R.id.txt_time)).getText().toString());

            activity.findViewById(R.id.btn_save).performClick();
            // No date was picked: the time of day alone, 10:30:15 = 37 815 000 ms.
            AppRun.waitFor(() -> run.stub.controllers().stream()
                    .allMatch(c -> c.getTime() != null && c.getTime().contains("\"datetime\":\"37815000\"")));
        }
    }
}
