package com.dallaria.ledcontrol;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.activity.SplashActivity;
import com.dallaria.ledcontrol.service.MyService;
import com.dallaria.network.UdpSocketSupport;
import com.dallaria.stub.ControllerStub;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Runs the app as Android starts it, under Robolectric: the controller stand-in on loopback, the
 * app's MyService bound for the screens, then SplashActivity and the activities it starts.
 */
public final class AppRun implements AutoCloseable {
    public static final String[] CONTROLLERS = {"127.0.0.2", "127.0.0.3"};

    public final Application app = RuntimeEnvironment.getApplication();
    public final ControllerStub stub;
    private final MyService service;

    public AppRun() throws Exception {
        System.setProperty(UdpSocketSupport.TARGET_PROPERTY, String.join(",", CONTROLLERS));
        System.setProperty("ledcontrol.ai.baseUrl", System.getProperty("ledcontrol.ai.baseUrl", "http://127.0.0.1:9/aiprod"));
        stub = ControllerStub.start(CONTROLLERS);
        service = Robolectric.buildService(MyService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, MyService.class),
                service.onBind(new Intent(app, MyService.class)));
    }

    /** Starts SplashActivity; with [agree] it taps "Agree" on the first-run dialog if one shows. */
    public Intent splash(boolean agree) {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (agree && dialog != null && dialog.isShowing()) {
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        }
        Intent next = nextStarted(splash.get());
        // It finished: Android destroys it, which ends its collectors.
        splash.pause().stop().destroy();
        return next;
    }

    /**
     * The next activity [from] starts, once the main looper and the app's IO work got there; the
     * system's permission request (no component) is passed over.
     */
    public Intent nextStarted(android.app.Activity from) {
        Intent[] next = new Intent[1];
        waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null && next[0].getComponent() != null);
        return next[0];
    }

    private ActivityController<MainActivity> lastMain;

    /** Starts MainActivity; a previous one that finished is destroyed first, as Android does. */
    public ActivityController<MainActivity> main(Intent intent) {
        if (lastMain != null && lastMain.get().isFinishing()) {
            lastMain.pause().stop().destroy();
        }
        return lastMain = Robolectric.buildActivity(MainActivity.class, intent).setup();
    }

    /** Idles the main looper, letting its delayed messages come due, until [done] holds (10 s). */
    public static void waitFor(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts a user sees on this view tree, in layout order. */
    public static List<String> visibleTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (!view.isShown()) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(visibleTexts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** The fragment [fm] shows under [tag], once its view is up. */
    @SuppressWarnings("unchecked")
    public static <T extends androidx.fragment.app.Fragment> T shown(androidx.fragment.app.FragmentManager fm, String tag) {
        androidx.fragment.app.Fragment[] f = new androidx.fragment.app.Fragment[1];
        waitFor(() -> (f[0] = fm.findFragmentByTag(tag)) != null && f[0].getView() != null);
        return (T) f[0];
    }

    /** Both controllers wait for activation: they were activated before, as the activation dialog marks them. */
    public static void activateAll(List<com.dallaria.ledcontrol.bean.DeviceInfo> devices) {
        for (com.dallaria.ledcontrol.bean.DeviceInfo d : devices) {
            com.dallaria.ledcontrol.utils.KtUtils.INSTANCE.setAct(devices, d.getMac());
        }
    }

    /** Send, all devices, play plan confirmed: what a user taps to publish [main]'s program. */
    public static void publish(MainActivity main) {
        TextView devices = main.findViewById(R.id.device_info_tv);
        waitFor(() -> devices.getTag() != null && ((List<?>) devices.getTag()).size() == CONTROLLERS.length);
        activateAll((List) devices.getTag());
        main.findViewById(R.id.send_program).performClick();
        androidx.fragment.app.DialogFragment select = shown(main.getSupportFragmentManager(), "Select");
        select.requireView().findViewById(R.id.check_select_all).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        select.requireView().findViewById(R.id.tv_sure).performClick();
        androidx.fragment.app.DialogFragment plan = shown(main.getSupportFragmentManager(), "ProgramSettingsDialogFragment");
        plan.requireView().findViewById(R.id.tv_confirm).performClick();
    }

    /** "mac pwd" of every row of act_database, once the app's write has landed. */
    public List<String> storedActivations() {
        List<String> rows = new ArrayList<>();
        AppRun.waitFor(() -> {
            rows.clear();
            if (!app.getDatabasePath("act_database").exists()) {
                return false;
            }
            try (SQLiteDatabase db = SQLiteDatabase.openDatabase(
                    app.getDatabasePath("act_database").getPath(), null, SQLiteDatabase.OPEN_READONLY);
                 Cursor c = db.rawQuery("SELECT mac, pwd FROM ActDevEntity", null)) {
                while (c.moveToNext()) {
                    rows.add(c.getString(0) + " " + c.getString(1));
                }
            }
            return !rows.isEmpty();
        });
        return rows;
    }

    @Override
    public void close() {
        service.onUnbind(new Intent());
        stub.close();
        System.clearProperty(UdpSocketSupport.TARGET_PROPERTY);
    }
}
