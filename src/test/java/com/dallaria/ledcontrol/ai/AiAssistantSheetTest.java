package com.dallaria.ledcontrol.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.AboutAppActivity;
import com.dallaria.ledcontrol.activity.MainActivity;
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
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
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

    /** Opens the chat sheet on a screen of the app, as its button does. */
    private View openSheet() {
        AboutAppActivity activity = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        AiAssistantBottomSheetDialog sheet = AiAssistantBottomSheetDialog.newInstance("");
        sheet.showNow(activity.getSupportFragmentManager(), "AiAssistantBottomSheetDialog");
        return sheet.requireView();
    }

    private static String status(View root) {
        return ((TextView) root.findViewById(R.id.tv_ai_status)).getText().toString();
    }

    /** Types [message] and taps send; waits for the answer the stand-in builds from it. */
    private static void send(View root, String message) {
        ((EditText) root.findViewById(R.id.et_ai_message)).setText(message);
        root.findViewById(R.id.btn_ai_send).performClick();
        String answer = "You said \"" + message + "\" (" + message.length() + " characters).";
        AppRun.waitFor(() -> AppRun.visibleTexts(root.findViewById(R.id.layout_ai_messages)).contains(answer));
    }

    /** Taps the shown view under [parent] that reads [text]; false if there is none yet. */
    private static boolean tap(View parent, String text) {
        for (View view : parent.getTouchables()) {
            if (view instanceof TextView && view.isShown() && text.contentEquals(((TextView) view).getText())) {
                return view.performClick();
            }
        }
        return false;
    }

    @Test
    public void sentMessageShowsTheStreamedAnswerAndItsRecommendedReplies() {
        MainActivity main = run.main(run.splash(true)).get();
        main.findViewById(R.id.btn_ai_assistant).performClick();
        View[] sheet = new View[1];
        AppRun.waitFor(() -> {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag("AiAssistantBottomSheetDialog");
            return (sheet[0] = f == null ? null : f.getView()) != null && sheet[0].isShown();
        });
        View root = sheet[0];
        AppRun.waitFor(() -> run.app.getString(R.string.ai_assistant_health_ok).equals(status(root)));
        send(root, "brightness");

        View messages = root.findViewById(R.id.layout_ai_messages);
        AppRun.waitFor(() -> AppRun.visibleTexts(messages).contains("Quick question: Repeat brightness"));
        List<String> texts = AppRun.visibleTexts(messages);
        assertTrue(texts.toString(), texts.contains("brightness"));
        assertTrue(texts.toString(), texts.contains("Quick question: Tell me more about brightness"));
    }

    @Test
    public void healthReadsUnavailableWhenTheServiceIsDown() {
        stub.stop();
        View root = openSheet();
        String down = run.app.getString(R.string.ai_assistant_health_failed, "");
        AppRun.waitFor(() -> status(root).startsWith(down));
    }

    @Test
    public void clearingStartsANewConversation() {
        View root = openSheet();
        send(root, "one");
        root.findViewById(R.id.tv_ai_reset).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(tap(confirm.getWindow().getDecorView(), "清除"));
        AppRun.waitFor(() -> run.app.getString(R.string.ai_assistant_reset_ok).equals(status(root)));
        assertFalse(AppRun.visibleTexts(root.findViewById(R.id.layout_ai_messages)).contains("one"));
        send(root, "two");
        assertEquals(2, stub.chatConversations.size());
        assertNotEquals(stub.chatConversations.get(0), stub.chatConversations.get(1));
    }

    @Test
    public void knowledgeCategoryListsItsQuestionsAndOneIsSent() {
        View root = openSheet();
        View messages = root.findViewById(R.id.layout_ai_messages);
        root.findViewById(R.id.prompt_ai_knowledge).performClick();
        AppRun.waitFor(() -> tap(messages, run.app.getString(R.string.ai_assistant_quick_prefix, "设备问题")));
        AppRun.waitFor(() -> AppRun.visibleTexts(messages).contains("Quick question: 如何重启设备？"));
        assertTrue(tap(messages, run.app.getString(R.string.ai_assistant_quick_prefix, "如何激活设备？")));
        AppRun.waitFor(() -> AppRun.visibleTexts(messages).contains("You said \"如何激活设备？\" (7 characters)."));
    }

    @Test
    public void recordedVoiceIsUploadedAndItsTranscriptLandsInTheInput() throws Exception {
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    Thread.sleep(sizeInBytes / 32L); // 16 kHz mono 16-bit: 32 bytes per millisecond
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return sizeInBytes;
            }
        });
        shadowOf(run.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        View root = openSheet();
        EditText input = root.findViewById(R.id.et_ai_message);
        root.findViewById(R.id.btn_ai_send).performClick(); // nothing typed: the microphone
        input.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        Thread.sleep(500);
        input.dispatchTouchEvent(MotionEvent.obtain(0, 600, MotionEvent.ACTION_UP, 10, 10, 0));
        AppRun.waitFor(() -> input.getText().toString().matches(
                "Voice message of (0\\.[1-9]|[1-9]\\.[0-9]) s at 16000 Hz, 1 channel\\(s\\)"));
        assertEquals(1, stub.receivedAudio.size());
    }

    @Test
    public void anEmptyMessageIsNotSent() {
        View root = openSheet();
        EditText input = root.findViewById(R.id.et_ai_message);
        input.setText("   ");
        input.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals(run.app.getString(R.string.ai_assistant_empty_input), status(root));
        assertTrue(stub.chatConversations.isEmpty());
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
