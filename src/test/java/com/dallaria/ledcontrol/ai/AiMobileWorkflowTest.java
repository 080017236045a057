package com.dallaria.ledcontrol.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.models.room.ActDevEntity;
import com.dallaria.ledcontrol.activity.AboutAppActivity;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.activity.SwitchProgramActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.bean.Apf;
import com.dallaria.ledcontrol.fragment.dialog.AiAssistantBottomSheetDialog;
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog;
import com.dallaria.stub.ControllerStub;
import com.dallaria.stub.ai.AiServiceStub;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.LitePal;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * One run per workflow id, from the chat sheet on MainActivity (its two stand-in controllers found)
 * against the AI service stand-in: the plan arrives, each step's target is highlighted, then acted
 * on, across the dialogs and screens the steps name, and the run ends completed with the app in the
 * state the workflow means. The user's own part (picking the device to activate, typing its code
 * and password, "继续" on a high-risk step) is done the way a user does it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class AiMobileWorkflowTest {
    private AiServiceStub ai;
    private AppRun run;
    private MainActivity main;
    private ActivityController<MainActivity> mainRun;
    private ControllerStub.Controller led3;

    @Before
    public void setUp() throws Exception {
        ai = AiServiceStub.start(0);
        System.setProperty("ledcontrol.ai.baseUrl", ai.baseUrl());
        run = new AppRun();
        main = (mainRun = run.main(run.splash(true))).get();
        TextView devices = main.findViewById(R.id.device_info_tv);
        AppRun.waitFor(() -> main.getString(R.string.devices_number, "2").contentEquals(devices.getText()));
        led3 = run.stub.controller("127.0.0.3");
    }

    @After
    public void tearDown() {
        AiWorkflowScreenActionExecutor.cancelWorkflow();
        store().cancel();
        // The app closes: its screen's collectors end, so none answers the next test's events.
        mainRun.pause().stop().destroy();
        run.close();
        ai.stop();
        System.clearProperty("ledcontrol.ai.baseUrl");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static AiWorkflowRunStore store() {
        return ZC_Application.Companion.getApp().getAiWorkflowRun();
    }

    @Test
    public void activateDevice() {
        List<String> acted = runFromSheet(R.id.tool_ai_upload);
        assertEquals(List.of("find_devices", "open_activation_device_list", "activation_confirm", "close_device_list_page"), acted);
        assertEquals(List.of(led3.mac + " " + led3.password), run.storedActivations());
        assertTrue(completionShown());
    }

    @Test
    public void createProgram() {
        int before = LitePal.findAll(Apf.class).size();
        List<String> acted = runFromSheet(R.id.tool_ai_create);
        assertEquals(List.of("program_list_create", "fill_new_program_name", "confirm_new_program_name"), acted);
        assertEquals(before + 1, LitePal.findAll(Apf.class).size());
        AppRun.waitFor(this::followScreens);
        assertEquals("AI 节目", main.getCurrentApf().scenename);
    }

    @Test
    public void publishProgramDropsTheStepNoAnchorKnows() {
        AppRun.activateAll((List) main.findViewById(R.id.device_info_tv).getTag());   // both activated before
        List<String> acted = runFromSheet(R.id.tool_ai_publish);
        assertEquals(4, store().current().getTotalSteps());
        assertEquals(List.of("open_device_picker", "device_picker_select_all", "device_picker_confirm", "program_settings_confirm"), acted);
        ControllerStub.Controller led2 = run.stub.controller("127.0.0.2");
        AppRun.waitFor(() -> led2.getProgress().contains(100));
    }

    @Test
    public void createAndPublishFromTheGreeting() throws InterruptedException {
        // LED-2 was activated before, as the activation dialog stores it; the run activates LED-3.
        ControllerStub.Controller led2 = run.stub.controller("127.0.0.2");
        kotlinx.coroutines.BuildersKt.runBlocking(kotlin.coroutines.EmptyCoroutineContext.INSTANCE, (scope, done) ->
                ZC_Application.Companion.getApp().getRepository().addDev(new ActDevEntity(led2.mac, led2.password), done));
        List<String> acted = runFromSheet(0);
        assertEquals(List.of("find_devices", "open_activation_device_list", "activation_confirm", "close_device_list_page",
                "program_list_create", "fill_new_program_name", "confirm_new_program_name",
                "open_device_picker", "device_picker_select_all", "device_picker_confirm", "program_settings_confirm"), acted);
        assertEquals("AI 节目", main.getCurrentApf().scenename);
        for (ControllerStub.Controller c : run.stub.controllers()) {
            AppRun.waitFor(() -> c.getProgress().contains(100));
        }
    }

    @Test
    public void stopEndsTheRun() {
        startFromSheet(R.id.tool_ai_create);
        View overlay = overlayView();
        overlay.findViewById(R.id.btn_ai_workflow_stop).performClick();
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否结束引导？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        assertNull(store().current());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("AddProgramDialog"));
    }

    @Test
    public void fromAnotherScreenTheRunGoesHomeAndGoesOnThere() {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        AiAssistantBottomSheetDialog sheet = AiAssistantBottomSheetDialog.Companion.newInstance("");
        sheet.showNow(about.getSupportFragmentManager(), "AiAssistantBottomSheetDialog");
        idle(500);
        sheet.requireView().findViewById(R.id.tool_ai_publish).performClick();
        AppRun.waitFor(() -> store().current() != null);
        assertEquals("return_to_home", store().current().getCurrentStep().getAction());
        assertTrue(AiWorkflowOverlayDialog.findAttached(about.getSupportFragmentManager()).isTaskActive());

        Intent home = run.nextStarted(about);
        assertEquals("open_device_picker", store().current().getCurrentStep().getAction());
        assertTrue(home.getBooleanExtra("ai_pending_publish", false));
        // MainActivity is under the screen: Android brings it back (CLEAR_TOP | SINGLE_TOP).
        mainRun.pause().stop();
        mainRun.newIntent(home);
        mainRun.start().resume();
        AppRun.waitFor(() -> dialogView("Select") != null);
        assertEquals("device_picker_select_all", store().current().getCurrentStep().getAction());
    }

    /** Opens the chat sheet and taps [tool] (0: the greeting's quick-start button); waits for the run. */
    private void startFromSheet(int tool) {
        AiAssistantBottomSheetDialog sheet = AiAssistantBottomSheetDialog.Companion.newInstance("");
        sheet.showNow(main.getSupportFragmentManager(), "AiAssistantBottomSheetDialog");
        idle(500);
        View root = sheet.requireView();
        View button = tool != 0 ? root.findViewById(tool)
                : findByText(root, main.getString(R.string.ai_assistant_quick_prefix,
                        main.getString(R.string.ai_assistant_more_publish_to_device)));
        button.performClick();
        AppRun.waitFor(() -> store().current() != null && overlay() != null && overlay().getView() != null);
    }

    /**
     * Runs the workflow of [tool] to its end, playing the user's part; returns the actions of the
     * steps whose target was highlighted, in turn, each then acted on (the run went past it).
     */
    private List<String> runFromSheet(int tool) {
        startFromSheet(tool);
        List<String> acted = new ArrayList<>();
        WorkflowStep highlighted = null;
        // The fast speed (3 s a step); pause holds the first step, resume lets it go on.
        overlayView().findViewById(R.id.btn_ai_workflow_speed_up).performClick();
        TextView waiting = overlayView().findViewById(R.id.tv_ai_workflow_waiting);
        idle(1_500);
        String first = store().current().getCurrentStep().getStepId();
        overlayView().findViewById(R.id.btn_ai_workflow_pause).performClick();
        CharSequence held = waiting.getText();
        idle(10_000);
        assertEquals(first, store().current().getCurrentStep().getStepId());
        assertEquals(held.toString(), waiting.getText().toString());
        overlayView().findViewById(R.id.btn_ai_workflow_pause).performClick();

        long end = System.currentTimeMillis() + 120_000;
        while (store().current() == null || !store().current().getCompleted()) {
            assertTrue("run ended: " + AppRun.visibleTexts(overlayView()) + " after " + acted,
                    System.currentTimeMillis() < end && store().current() != null);
            WorkflowStep step = store().current().getCurrentStep();
            if (highlighted != null && !highlighted.getStepId().equals(step.getStepId())) {
                acted.add(highlighted.getAction());
                highlighted = null;
            }
            if (highlightShown()) {
                highlighted = step;
            }
            playUser(step);
            idle(100);
        }
        if (highlighted != null) {
            acted.add(highlighted.getAction());
        }
        return acted;
    }

    /** The user's part: pick LED-3 to activate, type its code and password, "继续" on a risky step, and screens Android starts. */
    private void playUser(WorkflowStep step) {
        Dialog ask = ShadowDialog.getLatestDialog();
        if (ask instanceof AlertDialog && ask.isShowing() && ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE) != null
                && "继续".contentEquals(((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).getText())) {
            ((AlertDialog) ask).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        }
        if (step.getAction().equals("select_activation_device")) {
            View list = dialogView("BottomSheetDevicesFragment");
            RecyclerView rows = list == null ? null : list.findViewById(R.id.rv_devices);
            for (int i = 0; rows != null && i < rows.getChildCount(); i++) {
                View row = rows.getChildAt(i);
                if ("LED-3".contentEquals(((TextView) row.findViewById(R.id.tv_dev_name)).getText())) {
                    row.findViewById(R.id.btn_act_dev).performClick();
                }
            }
        }
        View act = dialogView("ACT");
        if (act != null && ((EditText) act.findViewById(R.id.edit_act_dev)).length() == 0) {
            ((EditText) act.findViewById(R.id.edit_act_dev)).setText(led3.devicecode);
            ((EditText) act.findViewById(R.id.edit_pwd_dev)).setText(led3.password);
        }
        followScreens();
    }

    /** A new program restarts MainActivity through SwitchProgramActivity, as Android would start them. */
    private boolean followScreens() {
        Intent next = shadowOf(main).peekNextStartedActivity();
        if (next == null || next.getComponent() == null
                || !next.getComponent().getClassName().equals(SwitchProgramActivity.class.getName())) {
            return false;
        }
        shadowOf(main).getNextStartedActivity();
        SwitchProgramActivity switcher = Robolectric.buildActivity(SwitchProgramActivity.class, next).setup().get();
        main = (mainRun = run.main(run.nextStarted(switcher))).get();
        return true;
    }

    private View dialogView(String tag) {
        Fragment f = main.getSupportFragmentManager().findFragmentByTag(tag);
        return f instanceof DialogFragment && ((DialogFragment) f).getDialog() != null
                && ((DialogFragment) f).getDialog().isShowing() ? f.getView() : null;
    }

    private AiWorkflowOverlayDialog overlay() {
        return AiWorkflowOverlayDialog.findAttached(main.getSupportFragmentManager());
    }

    private View overlayView() {
        return overlay().requireView();
    }

    private boolean completionShown() {
        return overlayView().findViewById(R.id.tv_ai_workflow_completion).isShown();
    }

    /** A highlight frame on any window of the app. */
    private boolean highlightShown() {
        ShadowWindowManagerImpl windows = Shadow.extract(main.getSystemService(WindowManager.class));
        List<View> roots = new ArrayList<>(windows.getViews());
        roots.add(main.getWindow().getDecorView());
        for (View root : roots) {
            for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);
                if (child.getBackground() != null
                        && shadowOf(child.getBackground()).getCreatedFromResId() == R.drawable.bg_ai_workflow_target) {
                    return true;
                }
            }
        }
        return false;
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        try {
            Thread.sleep(10);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = findByText(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }
}
