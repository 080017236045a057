package com.dallaria.ledcontrol.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.fragment.dialog.AiAssistantBottomSheetDialog;
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog;
import com.dallaria.stub.ai.AiServiceStub;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * PENDING (not compiled): needs MainActivity with its AI members (startAiPublishProgramWorkflow and
 * the others the workflow code calls), ZC_Application, AiAssistantBottomSheetDialog and the AI
 * service stand-in (stubs/com/dallaria/stub/ai, plans.json) in the build.
 * Still blocked: MainActivity does not start under Robolectric yet (built without SplashActivity's
 * extras its deviceInfoTextView is null; with them DragView.setTopBottomView fails on activity_main).
 *
 * One test per workflow id, from the chat sheet on MainActivity: the plan arrives from the
 * stand-in, every step's target is highlighted before it is acted on, and the run ends completed.
 * Still to add once the device-side stand-ins exist: activate_device_v1 ends with the device
 * stored as activated; create_program_v1 with one more program (named and holding the text
 * "这是一个文本节目"); publish_program_v1 and create_publish_program_v1 with the program received by
 * the controller stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class AiMobileWorkflowTest {
    private AiServiceStub ai;

    @Before
    public void setUp() throws Exception {
        ai = AiServiceStub.start(0);
        ZC_Application.Companion.getApp().registerActivityLifecycleCallbacks(new android.app.Application.ActivityLifecycleCallbacks() {
            @Override public void onActivityResumed(Activity activity) { resumed = activity; }
            @Override public void onActivityCreated(Activity a, android.os.Bundle b) {}
            @Override public void onActivityStarted(Activity a) {}
            @Override public void onActivityPaused(Activity a) {}
            @Override public void onActivityStopped(Activity a) {}
            @Override public void onActivitySaveInstanceState(Activity a, android.os.Bundle b) {}
            @Override public void onActivityDestroyed(Activity a) {}
        });
        System.setProperty("ledcontrol.ai.baseUrl", ai.baseUrl());
    }

    @After
    public void tearDown() {
        AiWorkflowScreenActionExecutor.cancelWorkflow();
        ZC_Application.Companion.getApp().getAiWorkflowRun().cancel();
        ai.stop();
        System.clearProperty("ledcontrol.ai.baseUrl");
    }

    @Test
    public void activateDevice() {
        runFromSheet(R.id.tool_ai_upload);
    }

    @Test
    public void createProgram() {
        runFromSheet(R.id.tool_ai_create);
    }

    @Test
    public void publishProgram() {
        runFromSheet(R.id.tool_ai_publish);
    }

    @Test
    public void createAndPublishProgramFromTheGreeting() {
        runFromSheet(0);
    }

    /** Opens the chat sheet, taps the tool (0: the greeting's quick-start button) and drives the run. */
    private void runFromSheet(int toolId) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        AiAssistantBottomSheetDialog sheet = new AiAssistantBottomSheetDialog();
        sheet.showNow(main.getSupportFragmentManager(), "AiAssistantBottomSheetDialog");
        View tool = toolId != 0 ? sheet.requireView().findViewById(toolId)
                : findByText(sheet.requireView(), main.getString(R.string.ai_assistant_more_publish_to_device));
        tool.performClick();

        // The plan comes from the stand-in over loopback: wait for the run to start.
        AiWorkflowRunStore run = ZC_Application.Companion.getApp().getAiWorkflowRun();
        for (int i = 0; i < 100 && run.current() == null; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS);
            sleep(20);
        }
        assertNotNull("plan arrived and started", run.current());
        int total = run.current().getTotalSteps();

        Set<String> highlighted = new HashSet<>();
        for (int i = 0; i < 2_000 && !run.current().getCompleted(); i++) {
            WorkflowStep step = run.current().getCurrentStep();
            Activity top = resumedActivity();
            if (step != null && top instanceof FragmentActivity && highlightFrame((FragmentActivity) top) != null) {
                highlighted.add(step.getStepId());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue(run.current().getCompleted());
        assertEquals("every step's target highlighted", total, highlighted.size());
        AiWorkflowOverlayDialog overlay = AiWorkflowOverlayDialog.findAttached(
                ((FragmentActivity) resumedActivity()).getSupportFragmentManager());
        assertNotNull(overlay);
        assertTrue(((TextView) overlay.requireView().findViewById(R.id.tv_ai_workflow_completion)).isShown());
    }

    private Activity resumed;

    private Activity resumedActivity() {
        return resumed;
    }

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

    private static View findByText(View root, String text) {
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = findByText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
