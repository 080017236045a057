package com.dallaria.ledcontrol.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.AboutAppActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.fragment.dialog.AiAssistantBottomSheetDialog;
import com.dallaria.stub.ai.AiServiceStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.List;

/** The chat sheet and the floating button on a screen of the app, against the AI service stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class AiAssistantSheetTest {
    private AiServiceStub stub;
    private AppRun run;

    @Before
    public void start() throws Exception {
        stub = AiServiceStub.start(0);
        System.setProperty("ledcontrol.ai.baseUrl", stub.baseUrl());
        run = new AppRun();
    }

    @After
    public void stop() {
        run.close();
        stub.stop();
        System.clearProperty("ledcontrol.ai.baseUrl");
    }

    @Test
    public void sentMessageShowsTheStreamedAnswerAndItsRecommendedReplies() {
        AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        AiAssistantBottomSheetDialog sheet = AiAssistantBottomSheetDialog.newInstance("");
        sheet.showNow(activity.getSupportFragmentManager(), "AiAssistantBottomSheetDialog");
        View root = sheet.requireView();

        ((EditText) root.findViewById(R.id.et_ai_message)).setText("brightness");
        root.findViewById(R.id.btn_ai_send).performClick();

        View messages = root.findViewById(R.id.layout_ai_messages);
        AppRun.waitFor(() -> AppRun.visibleTexts(messages).contains("Quick question: Repeat brightness"));
        List<String> texts = AppRun.visibleTexts(messages);
        assertTrue(texts.toString(), texts.contains("brightness"));
        assertTrue(texts.toString(), texts.contains("You said \"brightness\" (10 characters)."));
        assertTrue(texts.toString(), texts.contains("Quick question: Tell me more about brightness"));
    }

    /** Agrees on the splash screen, opens a screen and waits until the app stored the service's answer. */
    private AboutAppActivity agreeAndOpenAScreen(boolean serviceAllows) {
        stub.setFabVisible(serviceAllows);
        run.splash(true);
        AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        AppRun.waitFor(() -> !run.app.getSharedPreferences("ai_fab_visibility", Context.MODE_PRIVATE).getAll().isEmpty());
        return activity;
    }

    private static boolean floatingButtonShown(AboutAppActivity activity) {
        String label = activity.getString(R.string.ai_assistant);
        ShadowWindowManagerImpl windows = Shadow.extract(activity.getSystemService(WindowManager.class));
        for (View window : windows.getViews()) {
            for (View button : window.getTouchables()) {
                if (label.contentEquals(String.valueOf(button.getContentDescription())) && button.isShown()) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void floatingButtonShowsWhenTheServiceAllowsIt() {
        AboutAppActivity activity = agreeAndOpenAScreen(true);
        AppRun.waitFor(() -> floatingButtonShown(activity));
    }

    @Test
    public void floatingButtonStaysHiddenWhenTheServiceRefuses() {
        AboutAppActivity activity = agreeAndOpenAScreen(false);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(floatingButtonShown(activity));
    }
}
