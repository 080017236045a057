package com.dallaria.ledcontrol;

import android.view.View;
import android.widget.TextView;

import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The README's start command: the app from SplashActivity through the agreement to MainActivity,
 * with both stand-in controllers, printing what the screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (AppRun run = new AppRun()) {
            MainActivity main = run.main(run.splash(true)).get();
            TextView devices = main.findViewById(R.id.device_info_tv);
            String found = main.getString(R.string.devices_number, String.valueOf(AppRun.CONTROLLERS.length));
            AppRun.waitFor(() -> found.contentEquals(devices.getText()));
            System.out.println("MainActivity shows: " + AppRun.visibleTexts(main.getWindow().getDecorView()));
            for (DeviceInfo info : (List<DeviceInfo>) devices.getTag()) {
                System.out.println("Device found: " + info.getDevName() + " " + info.getIp() + " " + info.getMac());
            }
        }
    }
}
