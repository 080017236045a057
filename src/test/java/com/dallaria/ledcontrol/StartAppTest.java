package com.dallaria.ledcontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.activity.SplashActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.Apf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;

/** The app from its launcher: agreement on the first start, then the editor on the default program. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class StartAppTest {
    @Test
    public void firstStartAsksThenOpensTheDefaultProgramAndSecondStartGoesStraightThere() throws Exception {
        try (AppRun run = new AppRun()) {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(dialog.isShowing());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            Intent toMain = run.nextStarted(splash);
            assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());

            MainActivity main = run.main(toMain).get();
            Apf program = main.getCurrentApf();
            assertEquals(main.getString(R.string.default_program) + 1, program.scenename);
            TextView devices = main.findViewById(R.id.device_info_tv);
            String both = main.getString(R.string.devices_number, String.valueOf(AppRun.CONTROLLERS.length));
            AppRun.waitFor(() -> both.contentEquals(devices.getText()));
            assertTrue(PreferenceManager.getDefaultSharedPreferences(main).getBoolean(ZC_Application.AGREEMENT, false));

            ShadowAlertDialog.reset();
            Intent again = run.splash(false);
            assertNull(ShadowAlertDialog.getLatestAlertDialog());
            ArrayList<Apf> apfList = again.getParcelableArrayListExtra("apfList");
            assertEquals(program.id, apfList.get(0).id);
        }
    }
}
