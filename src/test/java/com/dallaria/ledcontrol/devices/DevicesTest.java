package com.dallaria.ledcontrol.devices;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.stub.ControllerStub;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The device screens of MainActivity with the two stand-in controllers LED-2 (127.0.0.2) and LED-3
 * (127.0.0.3): both report the same device code and password and wait for this app's activation.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class DevicesTest {

    @Test
    public void listShowsBothThenActivateOneAndRenameIt() throws Exception {
        try (AppRun run = new AppRun()) {
            MainActivity main = startWithDevices(run).get();
            ControllerStub.Controller led3 = run.stub.controller("127.0.0.3");

            RecyclerView list = openList(main, null);
            assertEquals(List.of("LED-2", "LED-3"), sorted(rowNames(list)));
            assertEquals(View.VISIBLE, row(list, "LED-2").findViewById(R.id.btn_act_dev).getVisibility());
            row(list, "LED-3").findViewById(R.id.btn_act_dev).performClick();

            View act = dialogView(main, "ACT");
            act.findViewById(R.id.tv_start_act).performClick();
            AppRun.waitFor(() -> true);
            assertEquals(main.getString(R.string.input_is_empty), ShadowToast.getTextOfLatestToast());
            ((EditText) act.findViewById(R.id.edit_act_dev)).setText(led3.devicecode);
            ((EditText) act.findViewById(R.id.edit_pwd_dev)).setText(led3.password);
            act.findViewById(R.id.tv_start_act).performClick();

            // Activation stores the MAC and password and reopens the list (event 4) with LED-3 activated.
            RecyclerView reopened = openList(main, list);
            assertEquals(List.of(led3.mac + " " + led3.password), run.storedActivations());
            View activated = row(reopened, "LED-3");
            assertEquals(View.GONE, activated.findViewById(R.id.btn_act_dev).getVisibility());
            assertEquals(View.VISIBLE, activated.findViewById(R.id.btn_change_name).getVisibility());
            assertEquals(View.VISIBLE, row(reopened, "LED-2").findViewById(R.id.btn_act_dev).getVisibility());

            activated.findViewById(R.id.btn_change_name).performClick();
            View rename = dialogView(main, "ChangeName");
            ((EditText) rename.findViewById(R.id.edit_act_dev)).setText("Hall");
            rename.findViewById(R.id.tv_start_act).performClick();
            AppRun.waitFor(() -> "Hall".equals(led3.getName()) && led3.getCommands().contains(9));
            AppRun.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("BottomSheetDevicesFragment") == null);

            main.findViewById(R.id.device_info_tv).performClick();
            RecyclerView renamed = openList(main, reopened);
            AppRun.waitFor(() -> rowNames(renamed).contains("Hall"));
            assertEquals(List.of("Hall", "LED-2"), sorted(rowNames(renamed)));
        }
    }

    /** The system re-creates the screen while the activation dialog shows: it comes back for the same device. */
    @Test
    public void activationDialogComesBackForTheSameControllerWhenTheScreenIsRecreated() throws Exception {
        try (AppRun run = new AppRun()) {
            ActivityController<MainActivity> screen = startWithDevices(run);
            MainActivity main = screen.get();
            row(openList(main, null), "LED-3").findViewById(R.id.btn_act_dev).performClick();
            dialogView(main, "ACT");
            screen.recreate();
            View act = dialogView(screen.get(), "ACT");
            assertEquals(main.getString(R.string.act_dev) + " LED-3",
                    ((TextView) act.findViewById(R.id.tv_act_dev)).getText().toString());
        }
    }

    @Test
    public void batchActivationActivatesBothControllers() throws Exception {
        try (AppRun run = new AppRun()) {
            MainActivity main = startWithDevices(run).get();

            PopupMenu popup = new PopupMenu(main, main.findViewById(R.id.device_info_tv));
            main.onCreateOptionsMenu(popup.getMenu());
            popup.getMenu().performIdentifierAction(R.id.batch_act, 0);
            View batch = dialogView(main, "BatchDevDialog");
            RecyclerView rows = batch.findViewById(R.id.rv_select);
            AppRun.waitFor(() -> rows.getChildCount() == 2);

            batch.findViewById(R.id.check_select_all).performClick();
            ((EditText) batch.findViewById(R.id.edit_act_dev)).setText(ControllerStub.DEVICE_CODE);
            ((EditText) batch.findViewById(R.id.edit_act_pwd)).setText(ControllerStub.PASSWORD);
            batch.findViewById(R.id.tv_sure).performClick();

            String result = main.getString(R.string.batch_act_result, 2, 0);
            AppRun.waitFor(() -> result.equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
            List<String> stored = new ArrayList<>();
            for (ControllerStub.Controller c : run.stub.controllers()) {
                stored.add(c.mac + " " + ControllerStub.PASSWORD);
            }
            assertEquals(stored, sorted(run.storedActivations()));
            RecyclerView list = openList(main, null);
            for (String name : List.of("LED-2", "LED-3")) {
                assertEquals(View.GONE, row(list, name).findViewById(R.id.btn_act_dev).getVisibility());
            }
        }
    }

    /** Lets the app's delayed stop of its UDP socket run, so the next test's app gets the replies. */
    @After
    public void stopUdp() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static List<String> sorted(List<String> names) {
        Collections.sort(names);
        return names;
    }

    private static ActivityController<MainActivity> startWithDevices(AppRun run) {
        ActivityController<MainActivity> screen = run.main(run.splash(true));
        TextView devices = screen.get().findViewById(R.id.device_info_tv);
        String found = screen.get().getString(R.string.devices_number, "2");
        AppRun.waitFor(() -> found.contentEquals(devices.getText()));
        return screen;
    }

    /** Opens the device list from device_info_tv unless a new one already shows; waits for its rows. */
    private static RecyclerView openList(MainActivity main, RecyclerView previous) {
        if (previous == null) {
            main.findViewById(R.id.device_info_tv).performClick();
        }
        RecyclerView[] rv = new RecyclerView[1];
        AppRun.waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("BottomSheetDevicesFragment");
            rv[0] = f != null && f.getView() != null ? f.getView().findViewById(R.id.rv_devices) : null;
            return rv[0] != null && rv[0] != previous && rowNames(rv[0]).size() == 2;
        });
        return rv[0];
    }

    private static View dialogView(MainActivity main, String tag) {
        View[] view = new View[1];
        AppRun.waitFor(() -> {
            DialogFragment f = (DialogFragment) main.getSupportFragmentManager().findFragmentByTag(tag);
            view[0] = f != null && f.getDialog() != null && f.getDialog().isShowing() ? f.getView() : null;
            return view[0] != null;
        });
        return view[0];
    }

    private static List<String> rowNames(RecyclerView rv) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.tv_dev_name)).getText().toString());
        }
        return names;
    }

    private static View row(RecyclerView rv, String name) {
        return rv.getChildAt(rowNames(rv).indexOf(name));
    }
}
