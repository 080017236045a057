package com.dallaria.ledcontrol.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/**
 * A plan for the Wi-Fi screen runs on a plain activity whose simple class name is the anchors' host
 * ("activity:WifiActivity") and whose views carry the anchors' target ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class AiWorkflowExecutorTest {
    /** The Wi-Fi screen as the anchors name it: password field, scan button, save button. */
    public static class WifiActivity extends FragmentActivity {
        int scans;
        int saves;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            setTheme(androidx.appcompat.R.style.Theme_AppCompat_Light_NoActionBar);
            super.onCreate(savedInstanceState);
            LinearLayout root = new LinearLayout(this);
            root.setOrientation(LinearLayout.VERTICAL);
            EditText password = new EditText(this);
            password.setId(R.id.wifi_pwd);
            Button scan = new Button(this);
            scan.setId(R.id.btnScanWifi);
            scan.setText("scan");
            scan.setOnClickListener(v -> scans++);
            Button save = new Button(this);
            save.setId(R.id.btn_save);
            save.setText("save");
            save.setOnClickListener(v -> saves++);
            root.addView(password);
            root.addView(scan);
            root.addView(save);
            setContentView(root);
        }
    }

    private static WorkflowStep step(String action, Map<String, String> params) {
        return new WorkflowStep(action, action, action, "", "", params, null, null, "");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The frame the highlighter lays over the target, or null. */
    private static View highlightFrame(FragmentActivity activity) {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) {
            View child = decor.getChildAt(i);
            if (child.getBackground() != null
                    && shadowOf(child.getBackground()).getCreatedFromResId() == R.drawable.bg_ai_workflow_target) {
                return child;
            }
        }
        return null;
    }

    /** Taps "继续" on the question the executor asks before a high-risk step. */
    private static void confirm() {
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm instanceof AlertDialog && confirm.isShowing());
        ((AlertDialog) confirm).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    private static AiWorkflowRunStore run() {
        return ZC_Application.Companion.getApp().getAiWorkflowRun();
    }

    private WifiActivity startWifiPlan() {
        WifiActivity activity = Robolectric.buildActivity(WifiActivity.class).setup().get();
        WorkflowPlan plan = AiWorkflowProtocolResolver.resolve(new WorkflowPlan("wifi_setup", Arrays.asList(
                step("fill_device_wifi_password", Collections.singletonMap("text", "secret-123")),
                step("scan_device_wifi", Collections.emptyMap()),
                step("save_device_wifi", Collections.emptyMap()))));
        run().start(plan);
        AiWorkflowScreenActionExecutor.onHostResumed(activity);
        return activity;
    }

    @After
    public void tearDown() {
        AiWorkflowScreenActionExecutor.cancelWorkflow();
        run().cancel();
    }

    @Test
    public void eachStepIsHighlightedThenActedOnAndTheRunEndsCompleted() {
        WifiActivity activity = startWifiPlan();
        EditText password = activity.findViewById(R.id.wifi_pwd);

        // The password and the save steps are high-risk anchors: the user is asked first, and only
        // "继续" lets the step through.
        idle(AiWorkflowUiReadiness.DEFAULT_INITIAL_DELAY_MS + 50);
        assertNotNull("password field highlighted", highlightFrame(activity));
        assertEquals("", password.getText().toString());
        confirm();
        idle(AiWorkflowTiming.DEFAULT_STANDARD_TIMEOUT_MS + 100);
        assertEquals("secret-123", password.getText().toString());

        idle(AiWorkflowUiReadiness.DEFAULT_INITIAL_DELAY_MS + 50);
        assertNotNull("scan button highlighted", highlightFrame(activity));
        assertEquals(0, activity.scans);
        idle(AiWorkflowTiming.DEFAULT_STANDARD_TIMEOUT_MS);
        assertEquals(1, activity.scans);

        idle(AiWorkflowUiReadiness.DEFAULT_INITIAL_DELAY_MS + 50);
        assertEquals(0, activity.saves);
        confirm();
        idle(AiWorkflowUiReadiness.DEFAULT_INITIAL_DELAY_MS + AiWorkflowTiming.DEFAULT_STANDARD_TIMEOUT_MS + 100);
        assertEquals(1, activity.saves);

        assertTrue(run().current().getCompleted());
        assertNull(highlightFrame(activity));
    }

    @Test
    public void pauseHoldsTheCountdownAndStopEndsTheRun() {
        WifiActivity activity = startWifiPlan();
        AiWorkflowOverlayDialog overlay = AiWorkflowOverlayDialog.newInstance("AI操作引导", "wifi", 1, 3, false, 5);
        overlay.showNow(activity.getSupportFragmentManager(), AiWorkflowOverlayDialog.TAG);
        View root = overlay.requireView();
        TextView waiting = root.findViewById(R.id.tv_ai_workflow_waiting);

        // The step's countdown (re)starts when its target is highlighted, the initial delay in.
        idle(AiWorkflowUiReadiness.DEFAULT_INITIAL_DELAY_MS + 2_100);
        assertEquals("本步骤剩余 3 秒", waiting.getText().toString());
        root.findViewById(R.id.btn_ai_workflow_pause).performClick();
        idle(10_000);
        assertTrue(run().isPaused());
        assertEquals("本步骤剩余 3 秒", waiting.getText().toString());
        assertEquals("", ((EditText) activity.findViewById(R.id.wifi_pwd)).getText().toString());

        root.findViewById(R.id.btn_ai_workflow_stop).performClick();
        android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否结束引导？", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        assertNull(run().current());
        assertFalse(overlay.isTaskActive());
    }
}
