package com.dallaria.ledcontrol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.activity.SwitchProgramActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.Apf;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.bean.ProgramSettings;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.ledcontrol.factory.ElementFactory;
import com.dallaria.ledcontrol.viewmodels.MainViewModel;
import com.dallaria.stub.ControllerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.Map;

/** Programs and publishing through MainActivity and its dialogs, with both stand-in controllers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class ProgramsTest {
    private AppRun run;
    private ActivityController<MainActivity> editor;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        run = new AppRun();
        editor = run.main(run.splash(true));
        main = editor.get();
    }

    @After
    public void tearDown() {
        run.close();
    }

    /** Taps the toolbar's overflow entry [id], as a user picks it from the menu. */
    private void menu(int id) {
        androidx.appcompat.widget.Toolbar bar = main.findViewById(R.id.toolbar_main);
        AppRun.waitFor(() -> bar.getMenu().findItem(id) != null);
        bar.getMenu().performIdentifierAction(id, 0);
    }

    /** Opens the program picker from the menu and taps "new", names it and confirms. */
    private Intent newProgram(String name) {
        menu(R.id.switch_program);
        DialogFragment picker = AppRun.shown(main.getSupportFragmentManager(), "AddProgramDialog");
        picker.requireView().findViewById(R.id.check_select_all).performClick();
        DialogFragment naming = AppRun.shown(picker.getChildFragmentManager(), "NewProgramDialog");
        ((EditText) naming.requireView().findViewById(R.id.edit_name)).setText(name);
        naming.requireView().findViewById(R.id.tv_ok_name).performClick();
        return run.nextStarted(main);
    }

    /** The system re-creates the screen while naming a new program: the naming dialog, whose caller is gone, closes. */
    @Test
    public void aRecreatedNamingDialogClosesAndThePickerStays() {
        menu(R.id.switch_program);
        DialogFragment picker = AppRun.shown(main.getSupportFragmentManager(), "AddProgramDialog");
        picker.requireView().findViewById(R.id.check_select_all).performClick();
        AppRun.shown(picker.getChildFragmentManager(), "NewProgramDialog");
        editor.recreate();
        DialogFragment again = AppRun.shown(editor.get().getSupportFragmentManager(), "AddProgramDialog");
        AppRun.waitFor(() -> again.getChildFragmentManager().findFragmentByTag("NewProgramDialog") == null);
    }

    /** The program's stored settings, as the editor loads them. */
    private static ProgramSettings stored(MainActivity main, int id) {
        ProgramSettings[] ps = new ProgramSettings[1];
        new ViewModelProvider(main).get(MainViewModel.class).loadProgramSettingsForProgram(id, p -> {
            ps[0] = p;
            return kotlin.Unit.INSTANCE;
        });
        AppRun.waitFor(() -> ps[0] != null);
        return ps[0];
    }

    @Test
    public void openingAProgramKeepsItsDateRangeWeekdaysAndPublishMode() {
        int id = main.getCurrentApf().id;
        new ViewModelProvider(main).get(MainViewModel.class).updateProgramSettingsForProgram(new ProgramSettings(
                true, "2026-01-01", "2026-01-08", "2032-12-31", false, false, "00:00:00", "23:59:59", "1,3", 10, "add"), id);
        AppRun.waitFor(() -> "1,3".equals(stored(main, id).getWeekdays()));
        main = programWith();
        TextView mode = main.findViewById(R.id.tv_append_replace_summary);
        AppRun.waitFor(() -> main.getString(R.string.publish_append).contentEquals(mode.getText()));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500));
        ProgramSettings kept = stored(main, id);
        assertTrue(kept.getUseDateRange());
        assertEquals("1,3", kept.getWeekdays());
        assertEquals("add", kept.getPType());
    }

    private MainActivity switchTo(Intent toSwitch) {
        assertEquals(SwitchProgramActivity.class.getName(), toSwitch.getComponent().getClassName());
        SwitchProgramActivity switcher = Robolectric.buildActivity(SwitchProgramActivity.class, toSwitch).setup().get();
        return run.main(run.nextStarted(switcher)).get();
    }

    @Test
    public void newProgramBecomesCurrentAndTheEditorRestartsOnIt() {
        int first = main.getCurrentApf().id;
        MainActivity edited = switchTo(newProgram("Shop window"));
        assertEquals("Shop window", edited.getCurrentApf().scenename);
        AppRun.waitFor(() -> edited.getCurrentApf().id == ZC_Application.programID);

        main = edited;   // and back to the first program: a tap on its row
        menu(R.id.switch_program);
        DialogFragment picker = AppRun.shown(main.getSupportFragmentManager(), "AddProgramDialog");
        RecyclerView list = picker.requireView().findViewById(R.id.rv_select);
        AppRun.waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {   // the row not in use has a delete button
            if (list.getChildAt(i).findViewById(R.id.img_del_program).getVisibility() == View.VISIBLE) {
                list.getChildAt(i).findViewById(R.id.linearLayoutCompat).performClick();
            }
        }
        MainActivity back = switchTo(run.nextStarted(main));
        assertEquals(first, back.getCurrentApf().id);
        AppRun.waitFor(() -> ZC_Application.programID == first);
    }

    @Test
    public void deletingAProgramRemovesItAndItsContent() {
        int id = main.getCurrentApf().id;
        int background = main.getCurrentApf().datalist.get(0).id;
        main = switchTo(newProgram("Old"));
        menu(R.id.switch_program);
        DialogFragment picker = AppRun.shown(main.getSupportFragmentManager(), "AddProgramDialog");
        RecyclerView list = picker.requireView().findViewById(R.id.rv_select);
        AppRun.waitFor(() -> list.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {   // the program in use has no delete button
            View del = list.getChildAt(i).findViewById(R.id.img_del_program);
            if (del.getVisibility() == View.VISIBLE) {
                del.performClick();
            }
        }
        AppRun.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing());
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppRun.waitFor(() -> list.getChildCount() == 1);
        assertNull(LitePal.find(Apf.class, id));
        assertNull(LitePal.find(Element.class, background));
    }

    private Element element(int type) {
        Element e = new Element();
        e.type = type;
        e.eId = ElementFactory.createEIDByType(type, main.getCurrentApf().datalist.size() + 1);
        e._from = ElementFactory.createFromByType(type);
        e.width = main.getCurrentApf().width;
        e.height = main.getCurrentApf().height;
        return e;
    }

    private MainActivity programWith(Element... elements) {
        Apf apf = main.getCurrentApf();
        for (Element e : elements) {
            e.save();
            apf.datalist.add(e);
        }
        apf.save();
        main.restart(apf.id);
        return switchTo(run.nextStarted(main));
    }

    @Test
    public void publishedProgramIsDownloadedByBothControllersByteForByte() throws Exception {
        File picture = new File(Environment.getExternalStorageDirectory(), "DCIM/shop.jpg");
        picture.getParentFile().mkdirs();
        Files.write(picture.toPath(), new byte[120_000]);
        Element text = element(3);
        text.divtext = "Open today";
        Element image = element(0);
        image.save();
        Resources res = new Resources();
        res.type = "img";
        res.name = picture.getName();
        res.localFilePath = picture.getAbsolutePath();
        res.elementId = image.id;
        res.save();
        image.curimglist.add(res);
        main = programWith(text, image);

        AppRun.publish(main);
        // The main thread is held while both controllers download: their progress reaches no open
        // dialog, so 10 s later the dialog resends to the rows still at 0, which then reach 100.
        for (ControllerStub.Controller c : run.stub.controllers()) {
            long end = System.currentTimeMillis() + 20_000;
            while (!c.getProgress().contains(100) && System.currentTimeMillis() < end) {
                Thread.sleep(20);
            }
        }
        // Their reports reach the app's receiver too: each queues a PROGRAM_PROGRESS message
        // (what 3) on the held main looper, then the progress emit behind it.
        int reports = run.stub.controllers().stream().mapToInt(c -> c.getProgress().size()).sum();
        android.os.MessageQueue queue = android.os.Looper.getMainLooper().getQueue();
        for (long end = System.currentTimeMillis() + 20_000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            synchronized (queue) {
                android.os.Message last = null;
                int n = 0;
                for (android.os.Message m = ReflectionHelpers.getField(queue, "mMessages"); m != null; m = ReflectionHelpers.getField(m, "next")) {
                    if (m.what == 3 && m.getTarget() != null && m.getTarget().getClass().getEnclosingClass() == MainActivity.class) {
                        n++;
                        last = m;
                    }
                }
                if (n == reports && ReflectionHelpers.getField(last, "next") != null) {
                    break;
                }
            }
        }
        DialogFragment progress = AppRun.shown(main.getSupportFragmentManager(), "LOG");
        RecyclerView rows = progress.requireView().findViewById(R.id.rv_send);
        AppRun.waitFor(() -> AppRun.visibleTexts(rows).stream().filter(t -> t.contains(" 0.00%")).count() == 2);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(10));
        AppRun.waitFor(() -> AppRun.visibleTexts(rows).stream().filter(t -> t.contains(" 100.00%")).count() == 2);

        for (ControllerStub.Controller c : run.stub.controllers()) {
            assertEquals(2, c.getCommands().stream().filter(cmd -> cmd == 2).count());
            Map<String, byte[]> files = c.getDownloads();
            assertEquals(3, files.size());   // the .apf, the picture and the text's font
            File apf = main.getExternalCacheDir().listFiles((d, n) -> n.endsWith(".apf"))[0];
            assertArrayEquals(Files.readAllBytes(apf.toPath()), files.values().iterator().next());
            String apfText = new String(files.values().iterator().next());
            for (Map.Entry<String, byte[]> f : files.entrySet()) {
                assertTrue(f.getKey(), f.getKey().equals(c.getProgramUrl()) || apfText.contains(f.getKey()));
                if (f.getKey().contains("/font/")) {
                    try (InputStream font = main.getAssets().open("font/" + f.getKey().substring(f.getKey().lastIndexOf('/') + 1))) {
                        assertArrayEquals(font.readAllBytes(), f.getValue());
                    }
                } else if (!f.getKey().equals(c.getProgramUrl())) {
                    assertArrayEquals(Files.readAllBytes(picture.toPath()), f.getValue());
                }
            }
        }
    }

    @Test
    public void pictureAreaWithoutMediaIsRefused() {
        main = programWith(element(0));
        AppRun.publish(main);
        String refused = main.getString(R.string._not_add_resource, main.getString(R.string.pic));
        AppRun.waitFor(() -> refused.equals(ShadowToast.getTextOfLatestToast()));
        for (ControllerStub.Controller c : run.stub.controllers()) {
            assertFalse(c.getCommands().contains(2));
        }
    }

    @Test
    public void clearingReachesBothControllers() {
        TextView devices = main.findViewById(R.id.device_info_tv);
        AppRun.waitFor(() -> devices.getTag() != null && ((java.util.List<?>) devices.getTag()).size() == 2);
        AppRun.activateAll((java.util.List) devices.getTag());
        menu(R.id.clear_program);
        AppRun.shown(main.getSupportFragmentManager(), "Select");
        // The system re-creates the screen: the picker comes back with the same devices, still to clear.
        editor.recreate();
        DialogFragment select = AppRun.shown(editor.get().getSupportFragmentManager(), "Select");
        select.requireView().findViewById(R.id.check_select_all).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        select.requireView().findViewById(R.id.tv_sure).performClick();
        for (ControllerStub.Controller c : run.stub.controllers()) {
            AppRun.waitFor(() -> c.getCommands().contains(4));
        }
    }
}
