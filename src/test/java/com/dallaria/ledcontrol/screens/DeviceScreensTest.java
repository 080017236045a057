package com.dallaria.ledcontrol.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.ViewModelProvider;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.activity.OnOffTimeActivity;
import com.dallaria.ledcontrol.activity.RemoteControlActivity;
import com.dallaria.ledcontrol.activity.setup.BrightnessActivity;
import com.dallaria.ledcontrol.activity.setup.ServerInfoSetupActivity;
import com.dallaria.ledcontrol.activity.setup.TimeActivity;
import com.dallaria.ledcontrol.activity.setup.TimezoneActivity;
import com.dallaria.ledcontrol.activity.setup.WifiActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.DeviceInfo;
import com.dallaria.ledcontrol.viewmodels.MainViewModel;
import com.dallaria.stub.ControllerStub;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import standin.logserver.LogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;


/** The device setup screens, opened as MainActivity opens them, against the controller stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class DeviceScreensTest {
    private AppRun run;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** The "list" extra as MainActivity.startDeviceScreen builds it, one entry per stand-in. */
    static Intent intentFor(Class<?> screen) {
        StringBuilder list = new StringBuilder();
        for (String ip : AppRun.CONTROLLERS) {
            String last = ip.substring(ip.lastIndexOf('.') + 1);
            list.append(list.length() == 0 ? "" : ",").append("{\"App\":\"LedPlayer-3.2.1_stub\",\"DevName\":\"LED-")
                    .append(last).append("\",\"Mac\":\"AA:BB:CC:00:00:0").append(last).append("\",\"OS\":\"Android 9\",")
                    .append("\"brightness\":80,\"ip\":\"").append(ip).append("\",\"actState\":2}");
        }
        Intent intent = new Intent();
        intent.putExtra("list", "{\"list\":[" + list + "]}");
        return intent;
    }

    static <T extends FragmentActivity> T open(Class<T> screen) {
        T activity = Robolectric.buildActivity(screen, intentFor(screen)).setup().get();
        AppRun.waitFor(() -> true);
        return activity;
    }

    /** Taps "switch", ticks all devices in the picker and confirms. */
    static void pickAll(FragmentActivity activity) {
        activity.findViewById(R.id.tv_switch).performClick();
        AppRun.waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("Switch") != null);
        DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("Switch");
        AppRun.waitFor(() -> dialog.getView() != null);
        View view = dialog.getView();
        view.findViewById(R.id.check_select_all).performClick();
        view.findViewById(R.id.tv_sure).performClick();
        AppRun.waitFor(() -> true);
    }

    @Test
    public void brightnessNeedsADeviceThenReachesBothControllers() {
        BrightnessActivity activity = open(BrightnessActivity.class);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.select_tips), ShadowToast.getTextOfLatestToast());
        pickAll(activity);
        ((android.widget.SeekBar) activity.findViewById(R.id.brightness_seekbar)).setProgress(37);
        activity.findViewById(R.id.btn_save).performClick();
        AppRun.waitFor(() -> run.stub.controllers().stream().allMatch(c -> c.getBrightness() == 37));
        assertEquals(activity.getString(R.string.setup_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void remoteKeyReachesTheChosenController() {
        RemoteControlActivity activity = open(RemoteControlActivity.class);
        pickAll(activity);
        activity.findViewById(R.id.ok).performClick();
        AppRun.waitFor(() -> "ok".equals(run.stub.controller("127.0.0.2").getLastKey()));
    }

    @Test
    public void plansAreReadOneAddedAndSentThenReadAgain() {
        OnOffTimeActivity activity = open(OnOffTimeActivity.class);
        AppRun.waitFor(() -> run.stub.controller("127.0.0.2").getCommands().contains(7));
        activity.findViewById(R.id.btn_send_plan).performClick();
        assertEquals(activity.getString(R.string.not_have_on_off_play), ShadowToast.getTextOfLatestToast());
        addPlan(activity, R.id.power_on, 7, 30);
        addPlan(activity, R.id.shut_down, 22, 0);
        activity.findViewById(R.id.btn_send_plan).performClick();
        AppRun.waitFor(() -> "1_1_07:30^1_0_22:00".equals(run.stub.controller("127.0.0.2").getPlan()));

        RecyclerView plans = open(OnOffTimeActivity.class).findViewById(R.id.recycler_view);
        AppRun.waitFor(() -> plans.getAdapter().getItemCount() == 2);
    }

    /** The "add plan" menu's dialog: Monday, on or off, at hour:minute, OK. */
    private static void addPlan(OnOffTimeActivity activity, int type, int hour, int minute) {
        activity.openAiAddPlanDialog();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((CheckBox) dialog.findViewById(R.id.monday)).setChecked(true);
        ((RadioButton) dialog.findViewById(type)).setChecked(true);
        TimePicker picker = dialog.findViewById(R.id.time_picker);
        picker.setHour(hour);
        picker.setMinute(minute);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void serverInfoNeedsADeviceCodeThenTheReplyShowsSuccess() {
        ServerInfoSetupActivity activity = open(ServerInfoSetupActivity.class);
        pickAll(activity);
        activity.findViewById(R.id.btn_save).performClick();
        assertEquals(activity.getString(R.string.input_is_empty), ShadowToast.getTextOfLatestToast());
        ViewGroup root = (ViewGroup) activity.findViewById(R.id.toolbar_setup).getParent();
        ((EditText) root.getChildAt(2)).setText("ZC27701");
        AppRun.waitFor(() -> true);
        activity.findViewById(R.id.btn_save).performClick();
        AppRun.waitFor(() -> activity.getString(R.string.setup_success).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(run.stub.controller("127.0.0.3").getServerInfo().contains("ZC27701"));
        // The 10011 reply (device info with the server it now uses) updates the screen's device list.
        String cloud = activity.getString(R.string.cloud_server_default_host);
        List<DeviceInfo> devices = new ViewModelProvider(activity).get(MainViewModel.class).getDevInfoList().getValue();
        AppRun.waitFor(() -> devices.size() == 2 && devices.stream().allMatch(d -> cloud.equals(d.getServerAddr())));
    }

    /**
     * MainActivity with both controllers found (activated before, as the activation dialog marks
     * them), its device actions panel opened and [action] tapped there.
     */
    private MainActivity fromDevicePanel(int action) {
        MainActivity main = run.main(run.splash(true)).get();
        TextView found = main.findViewById(R.id.device_info_tv);
        AppRun.waitFor(() -> found.getTag() != null && ((List<?>) found.getTag()).size() == 2);
        AppRun.activateAll((List<DeviceInfo>) found.getTag());
        main.findViewById(R.id.tv_device_setup).performClick();
        ShadowDialog.getLatestDialog().findViewById(action).performClick();
        return main;
    }

    @Test
    public void wifiTheControllerReportsIsPickedAndSavedToIt() {
        MainActivity main = fromDevicePanel(R.id.action_wifi_setup);
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class, run.nextStarted(main)).setup().get();
        pickAll(activity);
        ControllerStub.Controller chosen = run.stub.controller(((TextView) activity.findViewById(R.id.dev_ip)).getText().toString());
        activity.findViewById(R.id.btnScanWifi).performClick();
        Spinner networks = activity.findViewById(R.id.spinnerWifi);
        AppRun.waitFor(() -> networks.getCount() == 2);
        networks.setSelection(0);
        ((EditText) activity.findViewById(R.id.wifi_pwd)).setText("secret-123");
        activity.findViewById(R.id.btn_save).performClick();
        AppRun.waitFor(() -> activity.getString(R.string.setup_success).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("{\"SSID\":\"Office-2G\",\"pwd\":\"secret-123\",\"type\":\"WPA2\"}", chosen.getWifi());
    }

    @Test
    public void timeWithAChosenZoneReachesTheControllers() {
        TimeActivity activity = open(TimeActivity.class);
        pickAll(activity);
        activity.findViewById(R.id.item1).performClick();
        Intent toZones = shadowOf(activity).getNextStartedActivityForResult().intent;
        TimezoneActivity zones = Robolectric.buildActivity(TimezoneActivity.class, toZones).setup().get();
        RecyclerView list = zones.findViewById(R.id.rv_timezone);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 20000);
        list.findViewHolderForAdapterPosition(3).itemView.performClick();
        shadowOf(activity).receiveResult(toZones, shadowOf(zones).getResultCode(), shadowOf(zones).getResultIntent());
        activity.findViewById(R.id.btn_save).performClick();
        String zone = activity.getResources().getStringArray(R.array.timezone_key)[3];
        AppRun.waitFor(() -> run.stub.controllers().stream().allMatch(c -> c.getTime() != null && c.getTime().contains(zone)));
        assertEquals(activity.getString(R.string.setup_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void logUploadFromTheDevicePanelIsStoredByTheLogServerByteForByte() throws Exception {
        File store = Files.createTempDirectory("logstore").toFile();
        LogServer server = new LogServer(store);
        System.setProperty("ledcontrol.log.baseUrl", server.baseUrl());
        try {
            File log = ZC_Application.Companion.getApp().getCrashHelper().getCrashLogFile().getFile();
            log.getParentFile().mkdirs();
            byte[] bytes = new byte[3000];
            new java.util.Random(7).nextBytes(bytes);
            Files.write(log.toPath(), bytes);
            fromDevicePanel(R.id.action_upload_log);
            AppRun.waitFor(() -> !log.exists());
            assertArrayEquals(bytes, Files.readAllBytes(new File(store, log.getName()).toPath()));
        } finally {
            server.stop();
            System.clearProperty("ledcontrol.log.baseUrl");
        }
    }
}
