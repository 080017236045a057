/*
 * Shows a draggable floating assistant button in a separate window over whichever activity is
 * resumed, and hands a workflow overlay dialog on from one activity to the next. The constructor
 * registers for activity lifecycle callbacks. Those callbacks track the current activity and
 * detach the button window on pause or stop. Attaching is posted to the activity's decor view so a
 * window token exists, and it happens only while agreement, remote permission, resume state,
 * enable() and visibility all allow it. Touches drag the window, dock it to the nearest side, or
 * swipe it narrow, and a timer also collapses it. The dock side, position and collapsed state are
 * kept in default shared preferences. While a workflow overlay snapshot is registered, the button
 * is hidden.
 */
package com.dallaria.ledcontrol.ai;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.fragment.dialog.AiAssistantBottomSheetDialog;
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog;

import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Lifecycle callbacks, view posts, animator updates and touch listeners all run on the main
 * thread, and the mutable fields below have no synchronization.
 */
public final class AiGlobalFloatingWindow implements Application.ActivityLifecycleCallbacks {

    /**
     * Keys in the default shared preferences for the button window's position, dock side and
     * collapsed state.
     */
    private static final String KEY_X = "ai_assistant_x";
    private static final String KEY_Y = "ai_assistant_y";
    private static final String KEY_DOCKED_LEFT = "ai_assistant_docked_left";
    private static final String KEY_COLLAPSED = "ai_assistant_collapsed";
    /**
     * Idle time after an expand, drag or swipe before collapseRunnable narrows the button to its
     * strip.
     */
    private static final long COLLAPSE_DELAY_MS = 1200L;
    /**
     * Duration of the animated width change between the full and the collapsed width.
     */
    private static final long COLLAPSE_ANIMATION_MS = 180L;
    /**
     * Full button size in dp: the expanded window is this wide and, outside the quick-start
     * prompt, this tall.
     */
    private static final int FLOATING_BUTTON_SIZE_DP = 56;
    /**
     * Width in dp the window shrinks to when collapsed; the 56dp button inside is clipped, so only
     * this much of it shows.
     */
    private static final int FLOATING_BUTTON_COLLAPSED_VISIBLE_DP = 24;
    /**
     * Height in dp assumed for the whole window while the quick-start panel shows; it is used for
     * the default Y and for clamping Y.
     */
    private static final int QUICK_START_ROOT_HEIGHT_DP = 142;
    private static final int QUICK_START_PANEL_WIDTH_DP = 260;
    /**
     * Window type handed to WindowManager.LayoutParams together with the current activity's window
     * token.
     */
    private static final int WINDOW_TYPE_ABOVE_SUB_PANEL = 1005;

    private final Application application;
    private final SharedPreferences preferences;
    /**
     * Weak-keyed set: fragment callbacks are registered at most once per activity, and the set
     * does not keep destroyed activities reachable.
     */
    private final Set<FragmentActivity> dialogObservedActivities = Collections.newSetFromMap(new WeakHashMap<>());
    /**
     * One shared instance, so removeCallbacks in cancelScheduledCollapse can find and drop a
     * pending collapse.
     */
    private final Runnable collapseRunnable = () -> setCollapsed(true, true);

    /**
     * Set only by enable(); until then no attach request goes through.
     */
    private boolean enabled;
    /**
     * Requested visibility; it can stay true while the window is detached because entry is not
     * allowed.
     */
    private boolean visible = true;
    /**
     * True only between a successful addView and the next detach.
     */
    private boolean attached;
    /**
     * Cleared when the current activity pauses, stops or is destroyed; it is part of
     * isEntryAllowed.
     */
    private boolean currentActivityResumed;
    private Activity currentActivity;
    /**
     * Activity whose fragment manager holds the workflow overlay dialog described by
     * overlayPresentation.
     */
    private FragmentActivity overlayHost;
    private OverlayPresentation overlayPresentation;
    private WindowManager windowManager;
    private FrameLayout floatingRoot;
    private ImageButton button;
    private TextView collapsedMask;
    private View quickStartPanel;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Pointer and window values captured at ACTION_DOWN; moves are computed as offsets from them.
     */
    private float downRawX;
    private float downRawY;
    private int downWindowX;
    private int downWindowY;
    private int downWindowWidth;
    /**
     * True when the gesture began on a window narrower than full size, so a horizontal swipe then
     * adjusts width instead of moving it.
     */
    private boolean downStartedCollapsed;
    private boolean dragging;
    private boolean horizontalSwipe;
    private boolean dockedLeft;
    private boolean collapsed;
    /**
     * Pending means the panel shows on the next attach; shown latches after the first request, so
     * the prompt is offered once per instance.
     */
    private boolean quickStartPromptPending;
    private boolean quickStartPromptShown;
    private boolean remoteAllowed;
    private ValueAnimator collapseAnimator;
    /**
     * Stops repeated attach requests from queueing more than one decor post before the first one
     * runs.
     */
    private boolean attachPending;

    /**
     * Reads the saved dock side once and starts receiving lifecycle callbacks; activities resumed
     * before construction are only seen when they resume again.
     */
    public AiGlobalFloatingWindow(@NonNull Application application) {
        this.application = application;
        this.preferences = PreferenceManager.getDefaultSharedPreferences(application);
        this.dockedLeft = preferences.getBoolean(KEY_DOCKED_LEFT, false);
        application.registerActivityLifecycleCallbacks(this);
    }

    /**
     * Turns the entry on, registers dialog tracking for an activity that is already current, and
     * asks for an attach.
     */
    public void enable() {
        enabled = true;
        ZC_Application.Companion.getApp().refreshAiFabVisibility();
        if (currentActivity instanceof FragmentActivity) {
            observeDialogs((FragmentActivity) currentActivity);
        }
        requestAttachToCurrentActivity();
    }

    /**
     * If entry is no longer allowed, the window is removed; otherwise it is re-attached when the
     * flag changed or nothing is attached. Calling again with the same value while attached does
     * nothing.
     */
    public void setRemoteAllowed(boolean allowed) {
        boolean changed = remoteAllowed != allowed;
        remoteAllowed = allowed;
        if (!isEntryAllowed()) {
            detach();
        } else if (changed || !attached) {
            requestAttachToCurrentActivity();
        }
    }

    /**
     * All three must hold: the app-level agreement flag, the remote permission from
     * setRemoteAllowed, and a resumed current activity.
     */
    private boolean isEntryAllowed() {
        return ZC_Application.isAgree && remoteAllowed && currentActivityResumed;
    }

    public boolean isDockedLeft() {
        return dockedLeft;
    }

    /**
     * Hiding removes the window rather than just setting it GONE. Showing makes an attached root
     * visible and then requests an attach, which detaches and re-adds the window at its restored
     * position.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        if (visible && isEntryAllowed()) {
            if (floatingRoot != null && attached) {
                floatingRoot.setVisibility(View.VISIBLE);
            }
            requestAttachToCurrentActivity();
        } else {
            detach();
        }
    }

    /**
     * Only the first successful call counts. If the given activity is not current or the button is
     * hidden, the panel waits for the next attach.
     */
    public void showQuickStartPrompt(@Nullable Activity activity) {
        if (!isEntryAllowed()) {
            return;
        }
        if (quickStartPromptShown || activity == null || activity.isFinishing()) {
            return;
        }
        quickStartPromptShown = true;
        quickStartPromptPending = true;
        if (currentActivity == activity && visible) {
            requestAttachToCurrentActivity();
        }
    }

    /**
     * A host that is not current cannot replace an existing snapshot. A completed report clears
     * the snapshot and hides the button; any other report stores a new snapshot, whose
     * showCompletion is therefore false, and also hides the button.
     */
    public void registerOverlayPresentation(@NonNull FragmentActivity host,
                                            boolean compact,
                                            boolean hasTask,
                                            @NonNull String title,
                                            @NonNull String status,
                                            int stepNumber,
                                            int totalSteps,
                                            int autoHideSeconds,
                                            boolean completed,
                                            @NonNull String completedMessage,
                                            int positionX,
                                            int positionY) {
        // A non-current host may still register when no snapshot exists yet.
        if (host != currentActivity && overlayPresentation != null) {
            return;
        }
        if (completed) {
            overlayHost = null;
            overlayPresentation = null;
            setVisible(false);
            return;
        }
        overlayPresentation = new OverlayPresentation(compact, hasTask, title, status, stepNumber, totalSteps,
                autoHideSeconds, completed, completedMessage, positionX, positionY);
        overlayHost = host;
        setVisible(false);
    }

    /**
     * Only the recorded host can clear the snapshot; the return tells whether it did. Button
     * visibility is left unchanged.
     */
    public boolean clearOverlayPresentation(@Nullable FragmentActivity host) {
        if (host != null && host == overlayHost) {
            overlayHost = null;
            overlayPresentation = null;
            return true;
        }
        return false;
    }

    /**
     * Acts only when the stored snapshot is terminal (see isTerminalWorkflowPresentation). It then
     * dismisses the overlay dialog in the given host, drops the snapshot and shows the button
     * again.
     */
    public boolean clearStaleWorkflowPresentation(@Nullable FragmentActivity host) {
        if (!isTerminalWorkflowPresentation()) {
            return false;
        }
        clearTerminalOverlayPresentation(host);
        setVisible(true);
        return true;
    }

    /**
     * Acts only when the host is current, still running, and is the recorded overlay host of a
     * stored snapshot; the dialog is found by the same tag used to show it.
     */
    public void promoteOverlayAfterDialogShown(@Nullable FragmentActivity host) {
        if (host == null || host != currentActivity || host.isFinishing()
                || overlayPresentation == null || host != overlayHost) {
            return;
        }
        Fragment dialog = host.getSupportFragmentManager().findFragmentByTag("AiWorkflowOverlayDialog");
        if (dialog instanceof AiWorkflowOverlayDialog) {
            ((AiWorkflowOverlayDialog) dialog).promoteAboveCurrentDialog();
        }
    }

    /**
     * Called after another dialog appears. An overlay snapshot is promoted instead of the button,
     * and an open assistant sheet leaves everything as it is. Otherwise the button window is shown
     * or re-added, so it is added after the new dialog's window.
     */
    public void ensureEntryAfterDialogShown(@Nullable FragmentActivity host) {
        if (host == null || host != currentActivity || host.isFinishing()) {
            return;
        }
        if (overlayPresentation != null) {
            promoteOverlayAfterDialogShown(host);
            return;
        }
        if (host.getSupportFragmentManager().findFragmentByTag("AiAssistantBottomSheetDialog") != null) {
            return;
        }
        // setVisible(true) already requests an attach, so only the visible case needs the explicit
        // reattach.
        if (!visible) {
            setVisible(true);
        } else {
            requestReattachAboveCurrentDialog();
        }
    }

    /**
     * Overload for non-fragment callers; a plain Activity cannot hold the overlay dialog, so it is
     * ignored.
     */
    public void promoteOverlayAfterPlatformDialogShown(@Nullable Activity activity) {
        if (activity instanceof FragmentActivity) {
            promoteOverlayAfterDialogShown((FragmentActivity) activity);
        }
    }

    public void promoteOverlayAfterPlatformDialogShown() {
        promoteOverlayAfterPlatformDialogShown(currentActivity);
    }

    /**
     * The attach is posted to the decor view because the window token can still be null during
     * resume. attachPending merges requests made before the post runs. The checks are repeated
     * inside the post because state can change in between. A null token drops the request, and
     * since attachPending is already cleared, a later request can retry.
     */
    private void requestAttachToCurrentActivity() {
        if (!isEntryAllowed() || !enabled || !visible || currentActivity == null
                || currentActivity.isFinishing() || attachPending) {
            return;
        }
        View decor = currentActivity.getWindow().getDecorView();
        attachPending = true;
        decor.post(() -> {
            attachPending = false;
            if (!isEntryAllowed() || !enabled || !visible || currentActivity == null
                    || currentActivity.isFinishing()) {
                return;
            }
            IBinder token = currentActivity.getWindow().getDecorView().getWindowToken();
            if (token != null) {
                attachToCurrentActivity(token);
            }
        });
    }

    /**
     * Same checks and post as requestAttachToCurrentActivity and it shares attachPending, so an
     * attach already queued absorbs this request.
     */
    private void requestReattachAboveCurrentDialog() {
        if (!isEntryAllowed() || !enabled || !visible || currentActivity == null
                || currentActivity.isFinishing() || attachPending) {
            return;
        }
        View decor = currentActivity.getWindow().getDecorView();
        attachPending = true;
        decor.post(() -> {
            attachPending = false;
            if (!isEntryAllowed() || !enabled || !visible || currentActivity == null
                    || currentActivity.isFinishing()) {
                return;
            }
            IBinder token = currentActivity.getWindow().getDecorView().getWindowToken();
            if (token != null) {
                attachToCurrentActivity(token);
            }
        });
    }

    /**
     * The views are built once on the application context and reused across activities, so any
     * earlier window is removed first; adding a view that is still attached would fail.
     */
    private void attachToCurrentActivity(@NonNull IBinder token) {
        if (!isEntryAllowed() || !enabled || !visible || currentActivity == null || currentActivity.isFinishing()) {
            return;
        }
        detach();
        createButtonIfNeeded();
        if (quickStartPanel != null) {
            quickStartPanel.setVisibility(quickStartPromptPending ? View.VISIBLE : View.GONE);
        }
        windowManager = currentActivity.getSystemService(WindowManager.class);

        int size = dp(FLOATING_BUTTON_SIZE_DP);
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        // The quick-start prompt always starts expanded; otherwise the saved collapsed flag is
        // restored.
        boolean hasSavedCollapsed = !quickStartPromptPending
                && preferences.getBoolean(KEY_COLLAPSED, false);
        collapsed = hasSavedCollapsed;
        // With the usual 56dp and 24dp at density 3, the window is 780px wide with the prompt,
        // 72px collapsed, and 168px expanded.
        int windowWidth = quickStartPromptPending ? dp(QUICK_START_PANEL_WIDTH_DP)
                : floatingButtonVisibleWidth(hasSavedCollapsed);
        // Gravity and mask depend on quickStartPromptPending and the window width, so they are set
        // before the window is added.
        setButtonGravity();
        renderCollapsedMask(windowWidth);
        // Example at density 3 on a 2400px-tall screen: the button defaults to y = 2400 − 168 −
        // 264 = 1968, and the prompt defaults to 2400 − 426 − 96 = 1878.
        int defaultY = quickStartPromptPending
                ? metrics.heightPixels - dp(QUICK_START_ROOT_HEIGHT_DP) - dp(32)
                : metrics.heightPixels - size - dp(88);
        // Not focusable, so focus and the keyboard stay with the activity. Not touch modal, so
        // touches outside this small window reach the windows behind it.
        layoutParams = new WindowManager.LayoutParams(
                windowWidth,
                quickStartPromptPending ? WindowManager.LayoutParams.WRAP_CONTENT : size,
                WINDOW_TYPE_ABOVE_SUB_PANEL,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                        | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN,
                PixelFormat.TRANSLUCENT);
        // The origin is the top-left corner, so x and y are pixel offsets that the clamps below
        // keep on screen.
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        layoutParams.token = token;
        // With the prompt, a saved X is used or the default is 18dp from the right edge. Otherwise
        // x snaps to the docked edge.
        layoutParams.x = quickStartPromptPending
                ? clamp(readPosition(KEY_X, metrics.widthPixels - windowWidth - dp(18)),
                0, metrics.widthPixels - windowWidth)
                : floatingButtonX(windowWidth);
        // Example: a saved Y of 3000 on a 2400px screen with a 168px button clamps to 2232.
        layoutParams.y = clamp(readPosition(KEY_Y, defaultY),
                0, metrics.heightPixels - (quickStartPromptPending ? dp(QUICK_START_ROOT_HEIGHT_DP) : size));

        floatingRoot.setVisibility(visible ? View.VISIBLE : View.GONE);
        try {
            windowManager.addView(floatingRoot, layoutParams);
            attached = true;
            if (!quickStartPromptPending && !collapsed) {
                scheduleCollapse();
            }
        } catch (WindowManager.BadTokenException ignored) {
            windowManager = null;
            layoutParams = null;
        }
    }

    /**
     * The button field marks construction as done; floatingRoot, collapsedMask and quickStartPanel
     * are created along with it.
     */
    private void createButtonIfNeeded() {
        if (button != null) {
            return;
        }
        floatingRoot = new FrameLayout(application);
        // Clipping lets a window narrower than 56dp show only part of the full-size button instead
        // of squeezing it.
        floatingRoot.setClipChildren(true);
        button = new ImageButton(application);
        button.setBackgroundResource(R.drawable.bg_ai_floating_button);
        button.setImageResource(R.drawable.ic_ai_assistant);
        button.setPadding(0, 0, 0, 0);
        button.setScaleType(ImageView.ScaleType.CENTER_CROP);
        button.setContentDescription(application.getString(R.string.ai_assistant));
        // Touches go to handleTouch rather than a click listener, so one handler decides between
        // tap, drag and swipe.
        button.setOnTouchListener(this::handleTouch);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                dp(FLOATING_BUTTON_SIZE_DP),
                dp(FLOATING_BUTTON_SIZE_DP),
                Gravity.END | Gravity.BOTTOM);
        floatingRoot.addView(button, params);

        // Overlay drawn over the visible strip when collapsed. It is neither clickable nor
        // focusable, so touches fall through to the button underneath.
        collapsedMask = new TextView(application);
        collapsedMask.setText("AI");
        collapsedMask.setTextSize(12f);
        collapsedMask.setTypeface(Typeface.DEFAULT, Typeface.BOLD);
        collapsedMask.setTextColor(Color.WHITE);
        collapsedMask.setGravity(Gravity.CENTER);
        collapsedMask.setIncludeFontPadding(false);
        collapsedMask.setSingleLine(true);
        collapsedMask.setClickable(false);
        collapsedMask.setFocusable(false);
        collapsedMask.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO);
        GradientDrawable maskBackground = new GradientDrawable();
        maskBackground.setColor(Color.argb(190, 25, 35, 48));
        float r = dp(8);
        // Corner radii come in x/y pairs for top-left, top-right, bottom-right and bottom-left;
        // setButtonGravity replaces them according to the dock side.
        maskBackground.setCornerRadii(new float[]{r, r, 0, 0, 0, 0, r, r});
        collapsedMask.setBackground(maskBackground);
        collapsedMask.setVisibility(View.GONE);
        floatingRoot.addView(collapsedMask, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dp(FLOATING_BUTTON_SIZE_DP),
                Gravity.BOTTOM));

        quickStartPanel = createQuickStartPanel();
        FrameLayout.LayoutParams panelParams = new FrameLayout.LayoutParams(
                dp(QUICK_START_PANEL_WIDTH_DP),
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.START | Gravity.TOP);
        // Under a wrap-content height, this margin makes the root reserve room below the
        // top-aligned panel for the bottom-aligned button.
        panelParams.bottomMargin = dp(FLOATING_BUTTON_SIZE_DP) + dp(8);
        floatingRoot.addView(quickStartPanel, panelParams);
        quickStartPanel.setVisibility(quickStartPromptPending ? View.VISIBLE : View.GONE);
    }

    /**
     * The panel shares handleTouch, so it can drag the whole window; a plain tap on the panel's
     * own background is swallowed in ACTION_UP, while its two action views handle their own
     * clicks.
     */
    private View createQuickStartPanel() {
        LinearLayout panel = new LinearLayout(application);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setPadding(dp(14), dp(11), dp(14), dp(10));
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(dp(6));
        background.setStroke(dp(1), Color.rgb(220, 226, 238));
        panel.setBackground(background);
        panel.setOnTouchListener(this::handleTouch);
        panel.setElevation(dp(8));

        TextView title = new TextView(application);
        title.setText("从零开始快速发布？");
        title.setTextColor(Color.rgb(31, 41, 55));
        title.setTextSize(13f);
        panel.addView(title, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout actions = new LinearLayout(application);
        actions.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        actions.setOrientation(LinearLayout.HORIZONTAL);
        actions.setPadding(0, dp(8), 0, 0);
        // The secondary action only dismisses the prompt; the primary action also starts the
        // workflow.
        TextView cancel = createQuickStartAction("暂时不用", false);
        cancel.setOnClickListener(view -> hideQuickStartPrompt());
        actions.addView(cancel);
        TextView execute = createQuickStartAction("执行", true);
        execute.setOnClickListener(view -> {
            hideQuickStartPrompt();
            startQuickCreateAndPublishWorkflow();
        });
        // Only the primary action gets a fixed 32dp height and a left margin; the secondary one
        // wraps its content.
        LinearLayout.LayoutParams executeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, dp(32));
        executeParams.setMargins(dp(8), 0, 0, 0);
        actions.addView(execute, executeParams);
        panel.addView(actions, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        return panel;
    }

    /**
     * Builds a rounded pill-shaped action label: blue with white text when primary, light grey
     * with dark text otherwise.
     */
    private TextView createQuickStartAction(String text, boolean primary) {
        TextView action = new TextView(application);
        action.setText(text);
        action.setTextSize(11f);
        action.setGravity(Gravity.CENTER);
        action.setPadding(dp(11), 0, dp(11), 0);
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(5));
        background.setColor(primary ? Color.rgb(52, 127, 232) : Color.rgb(242, 244, 248));
        action.setBackground(background);
        action.setTextColor(primary ? Color.WHITE : Color.rgb(75, 85, 99));
        return action;
    }

    /**
     * The pending flag must be cleared first: setButtonGravity, renderCollapsedMask and
     * scheduleCollapse all behave differently while it is set. quickStartPromptShown stays true,
     * so the prompt is not offered again.
     */
    private void hideQuickStartPrompt() {
        quickStartPromptPending = false;
        if (quickStartPanel != null) {
            quickStartPanel.setVisibility(View.GONE);
        }
        updateFloatingWindowSize();
        scheduleCollapse();
    }

    /**
     * Leaves quietly if the host is not a fragment activity, is finishing, has saved state, or
     * already shows an overlay dialog.
     */
    private void startQuickCreateAndPublishWorkflow() {
        if (!isEntryAllowed()) {
            return;
        }
        if (!(currentActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) currentActivity;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();
        if (activity.isFinishing() || fragmentManager.isStateSaved()
                || fragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") != null) {
            return;
        }
        // MainActivity is asked to close its own device-actions dialog before the workflow overlay
        // opens.
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).dismissAiDeviceActionsDialogForWorkflow();
        }
        // The button is hidden first; the dialog is shown in a later post, so the checks run again
        // before showNow.
        setVisible(false);
        activity.getWindow().getDecorView().post(() -> {
            if (!isEntryAllowed()
                    || activity.isFinishing()
                    || fragmentManager.isStateSaved()
                    || fragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") != null) {
                return;
            }
            AiWorkflowOverlayDialog.newWorkflowPlanningInstance(
                    "从零开始快速发布素材到设备",
                    "create_publish_program_v1"
            ).showNow(fragmentManager, "AiWorkflowOverlayDialog");
        });
    }

    /**
     * Brings the window back to plain button size after the prompt: the height becomes the 56dp
     * button, x snaps to the docked edge, and y is clamped so the shorter window stays on screen.
     */
    private void updateFloatingWindowSize() {
        if (!attached || windowManager == null || layoutParams == null || floatingRoot == null) {
            return;
        }
        int size = dp(FLOATING_BUTTON_SIZE_DP);
        layoutParams.width = floatingButtonVisibleWidth(collapsed);
        layoutParams.height = size;
        setButtonGravity();
        renderCollapsedMask(layoutParams.width);
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        layoutParams.x = floatingButtonX(layoutParams.width);
        layoutParams.y = clamp(layoutParams.y, 0, metrics.heightPixels - size);
        try {
            windowManager.updateViewLayout(floatingRoot, layoutParams);
        } catch (IllegalArgumentException ignored) {
            // The view is no longer attached to the window manager.
        }
    }

    /**
     * Returns false while detached, so touches are not consumed. Every handled action returns
     * true, so a gesture keeps delivering to the view it started on.
     */
    private boolean handleTouch(View view, MotionEvent event) {
        if (layoutParams == null) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A finger down stops both the pending collapse and any running width animation,
                // so the window does not change under the finger.
                cancelScheduledCollapse();
                cancelCollapseAnimation();
                downRawX = event.getRawX();
                downRawY = event.getRawY();
                downWindowX = layoutParams.x;
                downWindowY = layoutParams.y;
                downWindowWidth = layoutParams.width;
                // A window narrower than full size, such as one caught mid-animation, counts as
                // collapsed for this gesture.
                downStartedCollapsed = collapsed || downWindowWidth < dp(FLOATING_BUTTON_SIZE_DP);
                dragging = false;
                horizontalSwipe = false;
                return true;

            case MotionEvent.ACTION_MOVE:
                float dx = event.getRawX() - downRawX;
                float dy = event.getRawY() - downRawY;
                // Drag starts past a 6dp slop. Example at density 3: dx=30, dy=10 gives about
                // 31.6px, which is over 18px. Docked right, dx>0 points toward the edge and
                // |dx|>|dy|, so this is a horizontal swipe.
                if (!dragging && Math.hypot(dx, dy) > dp(6)) {
                    dragging = true;
                    boolean towardEdge = dockedLeft ? dx < 0 : dx > 0;
                    horizontalSwipe = !quickStartPromptPending
                            && Math.abs(dx) > Math.abs(dy)
                            && (downStartedCollapsed || towardEdge);
                    // A plain drag on a collapsed button expands it at once. Expanding moves x to
                    // the new edge position, so the drag origin is re-based. For example, on a
                    // 1080px screen, docked right, x goes from 1008 to 912.
                    if (!quickStartPromptPending && !horizontalSwipe) {
                        setCollapsed(false, false);
                        if (downStartedCollapsed) {
                            downWindowX = layoutParams.x;
                        }
                    }
                }
                if (dragging) {
                    if (horizontalSwipe) {
                        // Swiping toward the edge narrows the window. Example docked right at
                        // density 3: 168 − 60 = 108px for dx=60. The result is clamped between 72
                        // and 168px.
                        int nextWidth = downWindowWidth + Math.round(dockedLeft ? dx : -dx);
                        updateFloatingButtonWidth(clamp(nextWidth,
                                dp(FLOATING_BUTTON_COLLAPSED_VISIBLE_DP),
                                dp(FLOATING_BUTTON_SIZE_DP)));
                    } else {
                        moveTo(downWindowX + Math.round(dx), downWindowY + Math.round(dy));
                    }
                }
                return true;

            // A swipe collapses if the finger ended on the edge side of where it went down, and
            // expands otherwise. A drag docks and rearms the timer. A tap expands a narrow button
            // or opens the assistant.
            case MotionEvent.ACTION_UP:
                if (dragging && horizontalSwipe) {
                    boolean collapseTowardEdge = dockedLeft
                            ? event.getRawX() < downRawX
                            : event.getRawX() > downRawX;
                    setCollapsed(collapseTowardEdge, true);
                    if (!collapsed) {
                        scheduleCollapse();
                    }
                } else if (dragging) {
                    dockToNearestEdge();
                    scheduleCollapse();
                } else {
                    // Taps on the panel background do nothing; its action views handle their own
                    // clicks.
                    if (view == quickStartPanel) {
                        return true;
                    }
                    if (quickStartPromptPending) {
                        openAssistant();
                    } else if (collapsed || downWindowWidth < dp(FLOATING_BUTTON_SIZE_DP)) {
                        setCollapsed(false, true);
                        scheduleCollapse();
                    } else {
                        openAssistant();
                    }
                }
                return true;

            // A cancelled drag still docks. Re-applying the current collapsed state with animation
            // settles a swipe left at an in-between width.
            case MotionEvent.ACTION_CANCEL:
                if (dragging && !horizontalSwipe && !quickStartPromptPending) {
                    dockToNearestEdge();
                }
                if (!quickStartPromptPending) {
                    setCollapsed(collapsed, true);
                }
                if (!collapsed) {
                    scheduleCollapse();
                }
                return true;

            default:
                return false;
        }
    }

    /**
     * Expands the button, then opens the assistant bottom sheet, unless a workflow overlay dialog
     * or an existing sheet is already present under its tag.
     */
    private void openAssistant() {
        if (!isEntryAllowed()) {
            return;
        }
        cancelScheduledCollapse();
        setCollapsed(false, true);
        if (!(currentActivity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity activity = (FragmentActivity) currentActivity;
        if (activity.getSupportFragmentManager().findFragmentByTag("AiWorkflowOverlayDialog") != null) {
            return;
        }
        if (!activity.isFinishing()
                && activity.getSupportFragmentManager().findFragmentByTag("AiAssistantBottomSheetDialog") == null) {
            new AiAssistantBottomSheetDialog().show(
                    activity.getSupportFragmentManager(), "AiAssistantBottomSheetDialog");
        }
    }

    /**
     * Both axes are clamped so the window stays fully on screen. The height comes from the
     * measured root, or from the button before the first layout gives the root a height.
     */
    private void moveTo(int x, int y) {
        if (!attached || windowManager == null || layoutParams == null || button == null) {
            return;
        }
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        int rootHeight = floatingRoot != null && floatingRoot.getHeight() > 0
                ? floatingRoot.getHeight()
                : button.getHeight();
        layoutParams.x = clamp(x, 0, metrics.widthPixels - layoutParams.width);
        layoutParams.y = clamp(y, 0, metrics.heightPixels - rootHeight);
        try {
            windowManager.updateViewLayout(floatingRoot, layoutParams);
        } catch (IllegalArgumentException ignored) {
            // The view is no longer attached to the window manager.
        }
    }

    /**
     * Requires the views from createButtonIfNeeded. The collapsed mask is rounded only on the side
     * facing into the screen, away from the docked edge.
     */
    private void setButtonGravity() {
        FrameLayout.LayoutParams buttonParams = (FrameLayout.LayoutParams) button.getLayoutParams();
        // Docked right, the button sits on the left so its left part stays visible when collapsed.
        buttonParams.gravity = (!quickStartPromptPending && !dockedLeft
                ? Gravity.LEFT : Gravity.RIGHT) | Gravity.BOTTOM;
        button.setLayoutParams(buttonParams);

        float outerRadius = dp(8);
        GradientDrawable maskBackground = (GradientDrawable) collapsedMask.getBackground();
        if (dockedLeft) {
            maskBackground.setCornerRadii(new float[]{
                    0, 0, outerRadius, outerRadius,
                    outerRadius, outerRadius, 0, 0
            });
        } else {
            maskBackground.setCornerRadii(new float[]{
                    outerRadius, outerRadius, 0, 0,
                    0, 0, outerRadius, outerRadius
            });
        }
    }

    /**
     * The side is chosen by the window's center. Example on a 1080px screen: x=400, width=168
     * gives a center of 484, which is less than 540, so it docks left. The side and Y are saved,
     * then x snaps to that edge at the current width.
     */
    private void dockToNearestEdge() {
        int screenCenter = application.getResources().getDisplayMetrics().widthPixels / 2;
        dockedLeft = layoutParams.x + layoutParams.width / 2 < screenCenter;
        preferences.edit()
                .putBoolean(KEY_DOCKED_LEFT, dockedLeft)
                .putInt(KEY_Y, layoutParams.y)
                .apply();
        setButtonGravity();
        updateFloatingButtonWidth(layoutParams.width);
    }

    /**
     * Pixel width for a state; at density 3 it is 72px collapsed and 168px expanded.
     */
    private int floatingButtonVisibleWidth(boolean collapsedState) {
        return dp(collapsedState
                ? FLOATING_BUTTON_COLLAPSED_VISIBLE_DP
                : FLOATING_BUTTON_SIZE_DP);
    }

    /**
     * The mask fades in as the window narrows: alpha is 0 at full width and 1 at the collapsed
     * width. Example at density 3: width 120 gives (168 − 120)/(168 − 72) = 0.5.
     */
    private void renderCollapsedMask(int windowWidth) {
        int fullSize = dp(FLOATING_BUTTON_SIZE_DP);
        if (quickStartPromptPending || windowWidth >= fullSize) {
            collapsedMask.setVisibility(View.GONE);
            return;
        }
        collapsedMask.setVisibility(View.VISIBLE);
        int collapsedSize = dp(FLOATING_BUTTON_COLLAPSED_VISIBLE_DP);
        float ratio = (float) (fullSize - windowWidth) / (fullSize - collapsedSize);
        collapsedMask.setAlpha(ratio);
    }

    /**
     * The window is flush with the docked edge. Example, docked right on 1080px at width 72: x =
     * 1008. The max keeps x non-negative if the window is wider than the screen.
     */
    private int floatingButtonX(int windowWidth) {
        DisplayMetrics metrics = application.getResources().getDisplayMetrics();
        return dockedLeft ? 0 : Math.max(0, metrics.widthPixels - windowWidth);
    }

    /**
     * Restarts the timer, so at most one collapse is pending. It does nothing while the prompt
     * shows or the window is detached.
     */
    private void scheduleCollapse() {
        if (quickStartPromptPending || floatingRoot == null || !attached) {
            return;
        }
        cancelScheduledCollapse();
        floatingRoot.postDelayed(collapseRunnable, COLLAPSE_DELAY_MS);
    }

    private void cancelScheduledCollapse() {
        if (floatingRoot != null) {
            floatingRoot.removeCallbacks(collapseRunnable);
        }
    }

    /**
     * While the prompt shows or the window is detached, only the flag is recorded; nothing is
     * saved or resized. Otherwise the new state is saved at once and the width changes directly or
     * through an animation.
     */
    private void setCollapsed(boolean shouldCollapse, boolean animate) {
        if (quickStartPromptPending)  {
            collapsed = shouldCollapse;
            return;
        }
        if (!attached || layoutParams == null || windowManager == null || floatingRoot == null) {
            collapsed = shouldCollapse;
            return;
        }
        int targetWidth = floatingButtonVisibleWidth(shouldCollapse);
        // Cancelling an earlier animator keeps two animators from writing conflicting widths into
        // layoutParams.
        cancelCollapseAnimation();
        // The flag holds the target state from the start, so a touch during the animation already
        // sees the final state.
        collapsed = shouldCollapse;
        preferences.edit().putBoolean(KEY_COLLAPSED, collapsed).apply();
        if (!animate || layoutParams.width == targetWidth) {
            updateFloatingButtonWidth(targetWidth);
            return;
        }
        collapseAnimator = ValueAnimator.ofInt(layoutParams.width, targetWidth);
        collapseAnimator.setDuration(COLLAPSE_ANIMATION_MS);
        collapseAnimator.addUpdateListener(animation ->
                updateFloatingButtonWidth((Integer) animation.getAnimatedValue()));
        collapseAnimator.start();
    }

    /**
     * Each width change also moves x, so the window's outer side stays on the docked edge while it
     * grows or shrinks. It is called from each animation frame and during swipes.
     */
    private void updateFloatingButtonWidth(int width) {
        if (!attached || windowManager == null || layoutParams == null || floatingRoot == null) {
            return;
        }
        layoutParams.width = width;
        layoutParams.x = floatingButtonX(width);
        renderCollapsedMask(width);
        try {
            windowManager.updateViewLayout(floatingRoot, layoutParams);
        } catch (IllegalArgumentException ignored) {
            // The view is no longer attached to the window manager.
        }
    }

    /**
     * Timer and animation are stopped first so neither touches a removed view. removeViewImmediate
     * removes synchronously, so attachToCurrentActivity can add the same root right after. The
     * views are kept for reuse; only the window fields are reset.
     */
    private void detach() {
        cancelScheduledCollapse();
        cancelCollapseAnimation();
        if (attached && windowManager != null && floatingRoot != null) {
            try {
                windowManager.removeViewImmediate(floatingRoot);
            } catch (IllegalArgumentException ignored) {
                // The view may already be detached.
            }
        }
        attached = false;
        windowManager = null;
        layoutParams = null;
    }

    private void cancelCollapseAnimation() {
        if (collapseAnimator != null) {
            collapseAnimator.cancel();
            collapseAnimator = null;
        }
    }

    /**
     * Converts dp to pixels, rounding to nearest. Example: 18dp at density 2.625 is 47.25, plus
     * 0.5 gives 47.75, which truncates to 47.
     */
    private int dp(int value) {
        return (int) (value * application.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Reading through getAll accepts a stored number of any numeric type and rounds it, so 412.6f
     * gives 413. A missing key or a non-number gives the fallback.
     */
    private int readPosition(String key, int fallback) {
        Object value = preferences.getAll().get(key);
        return value instanceof Number ? Math.round(((Number) value).floatValue()) : fallback;
    }

    /**
     * A max below min is raised to min, so a window larger than the screen pins to 0. Example:
     * clamp(50, 0, −20) returns 0.
     */
    private int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(value, Math.max(min, max)));
    }

    /**
     * Dialog tracking is registered as soon as a fragment activity is created, before it resumes.
     */
    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        if (activity instanceof FragmentActivity) {
            observeDialogs((FragmentActivity) activity);
        }
    }

    /**
     * The current activity is updated before any branch, because every branch reads it. A terminal
     * snapshot is cleared and the button shown. A live snapshot moves to a newly resumed activity.
     * A hidden button without a snapshot is shown on a new activity. All other cases only request
     * an attach.
     */
    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        AiWorkflowInterruptionGuard.onHostResumed(activity);
        Activity previous = currentActivity;
        currentActivity = activity;
        currentActivityResumed = true;
        boolean fragmentHost = activity instanceof FragmentActivity;
        if (fragmentHost) {
            observeDialogs((FragmentActivity) activity);
        }
        if (isTerminalWorkflowPresentation()) {
            clearTerminalOverlayPresentation(fragmentHost ? (FragmentActivity) activity : null);
            setVisible(true);
        } else if (overlayPresentation != null && previous != activity) {
            requestOverlayTransfer(activity);
        } else if (!visible && overlayPresentation == null && previous != activity) {
            setVisible(true);
        } else {
            requestAttachToCurrentActivity();
        }
    }

    /**
     * Only the current activity counts, so a previous activity paused or stopped after the next
     * one resumed does not detach the new window.
     */
    @Override
    public void onActivityPaused(@NonNull Activity activity) {
        if (activity == currentActivity) {
            currentActivityResumed = false;
            detach();
        }
    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {
        if (activity == currentActivity) {
            currentActivityResumed = false;
            detach();
        }
    }

    /**
     * The host link is dropped but the snapshot is kept, so the next resumed activity can still
     * receive the overlay.
     */
    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        if (activity == currentActivity) {
            detach();
            currentActivity = null;
            currentActivityResumed = false;
        }
        if (activity == overlayHost) {
            overlayHost = null;
        }
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {
    }

    /**
     * A plain activity cannot host the dialog, so the button is shown there and the snapshot
     * stays. The transfer is posted and checks its conditions again when it runs.
     */
    private void requestOverlayTransfer(@NonNull Activity activity) {
        if (!(activity instanceof FragmentActivity) || activity.isFinishing()) {
            setVisible(true);
            return;
        }
        activity.getWindow().getDecorView().post(
                () -> transferOverlayTo((FragmentActivity) activity));
    }

    /**
     * The set's add returns false for an activity already seen, so callbacks are never stacked.
     * The true flag also covers dialogs opened by child fragments.
     */
    private void observeDialogs(@NonNull FragmentActivity activity) {
        if (!dialogObservedActivities.add(activity)) {
            return;
        }
        activity.getSupportFragmentManager().registerFragmentLifecycleCallbacks(
                new FragmentManager.FragmentLifecycleCallbacks() {
                    @Override
                    public void onFragmentStarted(@NonNull FragmentManager fm,
                                                   @NonNull Fragment fragment) {
                        // Only foreign dialogs react; the overlay and assistant dialogs would
                        // otherwise trigger promotion of themselves.
                        if (fragment instanceof DialogFragment
                                && !(fragment instanceof AiWorkflowOverlayDialog)
                                && !(fragment instanceof AiAssistantBottomSheetDialog)) {
                            promoteOverlayAfterDialogShown(activity);
                            // The current screen action of the workflow run is handed off whenever
                            // another dialog starts in this activity.
                            AiWorkflowScreenActionExecutor.executeIfSupported(activity);
                        }
                    }
                },
                true);
    }

    /**
     * Runs after the post, so the snapshot and the current activity are checked again. A terminal
     * snapshot is cleared instead. An overlay already shown in the same host is left alone. A
     * saved state skips the transfer, because showNow would fail there.
     */
    private void transferOverlayTo(@NonNull FragmentActivity activity) {
        OverlayPresentation presentation = overlayPresentation;
        if (presentation == null || activity.isFinishing() || currentActivity != activity) {
            return;
        }
        if (isTerminalWorkflowPresentation()) {
            clearTerminalOverlayPresentation(activity);
            setVisible(true);
            return;
        }
        if (activity == overlayHost
                && activity.getSupportFragmentManager().findFragmentByTag("AiWorkflowOverlayDialog") != null) {
            return;
        }
        if (activity.getSupportFragmentManager().isStateSaved()) {
            return;
        }

        // The snapshot is refreshed from the live run before the host changes. The old host's
        // dialog is dismissed with state loss allowed, since that activity may already be
        // stopping.
        FragmentActivity previousHost = overlayHost;
        OverlayPresentation currentPresentation =
                synchronizeWorkflowPresentation(presentation, previousHost, activity);
        overlayHost = activity;
        if (previousHost != null
                && previousHost != activity
                && !previousHost.getSupportFragmentManager().isStateSaved()) {
            Fragment previousDialog = previousHost.getSupportFragmentManager()
                    .findFragmentByTag("AiWorkflowOverlayDialog");
            if (previousDialog instanceof DialogFragment) {
                ((DialogFragment) previousDialog).dismissAllowingStateLoss();
            }
        }

        Fragment existingDialog = activity.getSupportFragmentManager()
                .findFragmentByTag("AiWorkflowOverlayDialog");
        // An overlay dialog already in the target is updated in place and moved to the stored
        // position instead of a second one being added.
        if (existingDialog instanceof AiWorkflowOverlayDialog) {
            AiWorkflowOverlayDialog dialog = (AiWorkflowOverlayDialog) existingDialog;
            dialog.setRestoredWindowPosition(currentPresentation.positionX, currentPresentation.positionY);
            if (currentPresentation.taskActive) {
                dialog.updateStatus(
                        currentPresentation.title, currentPresentation.status,
                        currentPresentation.currentStep, currentPresentation.totalSteps,
                        currentPresentation.timeoutSeconds);
            } else {
                dialog.showIdleState();
            }
            return;
        }

        // With no dialog present, a new one is built for the snapshot's kind: completion, active
        // task, or idle. Each is placed at the stored position.
        if (currentPresentation.showCompletion) {
            AiWorkflowOverlayDialog dialog = AiWorkflowOverlayDialog.newCompletedInstance(
                    currentPresentation.title, currentPresentation.terminalMessage);
            dialog.setRestoredWindowPosition(currentPresentation.positionX, currentPresentation.positionY);
            dialog.showNow(activity.getSupportFragmentManager(), "AiWorkflowOverlayDialog");
        } else if (currentPresentation.taskActive) {
            AiWorkflowOverlayDialog dialog = AiWorkflowOverlayDialog.newInstance(
                    currentPresentation.title, currentPresentation.status,
                    currentPresentation.currentStep, currentPresentation.totalSteps,
                    currentPresentation.compact, currentPresentation.timeoutSeconds);
            dialog.setRestoredWindowPosition(currentPresentation.positionX, currentPresentation.positionY);
            dialog.showNow(activity.getSupportFragmentManager(), "AiWorkflowOverlayDialog");
        } else {
            AiWorkflowOverlayDialog dialog = AiWorkflowOverlayDialog.newIdleInstance();
            dialog.setRestoredWindowPosition(currentPresentation.positionX, currentPresentation.positionY);
            dialog.showNow(activity.getSupportFragmentManager(), "AiWorkflowOverlayDialog");
        }
    }

    /**
     * An idle snapshot cancels an unfinished run and is returned unchanged. An active one is
     * rebuilt from the run's current step. Example: the previous host is not MainActivity (−1) and
     * the target MainActivity reports 42, so the timeout becomes 42. With −1 from both, the stored
     * timeout is kept.
     */
    private OverlayPresentation synchronizeWorkflowPresentation(
            @NonNull OverlayPresentation presentation,
            @Nullable FragmentActivity previousHost,
            @NonNull FragmentActivity targetHost) {
        if (!presentation.taskActive) {
            // An idle overlay moving to another host drops any unfinished run.
            WorkflowRunSnapshot pending = ZC_Application.Companion.getApp().getAiWorkflowRun().current();
            if (pending != null && !pending.getCompleted()) {
                ZC_Application.Companion.getApp().getAiWorkflowRun().cancel();
            }
            return presentation;
        }
        WorkflowRunSnapshot snapshot = ZC_Application.Companion.getApp().getAiWorkflowRun().current();
        WorkflowStep step = snapshot != null ? snapshot.getCurrentStep() : null;
        if (snapshot == null || step == null) {
            return presentation;
        }
        int previousRemaining = remainingWorkflowSeconds(previousHost);
        if (previousRemaining < 0) previousRemaining = remainingWorkflowSeconds(targetHost);
        String title =
                ZC_Application.Companion.getApp().getAiWorkflowRun().hasAction("send_program")
                        ? "AI发布节目" : "AI操作引导";
        // A null or empty guide text falls back to the step label.
        String guide = step.getGuideText();
        return new OverlayPresentation(
                presentation.compact,
                true,
                title,
                guide == null || guide.length() == 0 ? step.getLabel() : guide,
                snapshot.getCurrentStepNumber(),
                snapshot.getTotalSteps(),
                previousRemaining < 0 ? presentation.timeoutSeconds : previousRemaining,
                false,
                "",
                presentation.positionX,
                presentation.positionY);
    }

    /**
     * −1 means that host cannot report a countdown.
     */
    private int remainingWorkflowSeconds(@Nullable FragmentActivity activity) {
        return activity instanceof MainActivity
                ? ((MainActivity) activity).getAiWorkflowRemainingSeconds() : -1;
    }

    /**
     * True only when a run snapshot exists and reports completion.
     */
    private boolean hasCompletedWorkflow() {
        WorkflowRunSnapshot run = ZC_Application.Companion.getApp().getAiWorkflowRun().current();
        return run != null && run.getCompleted();
    }

    /**
     * A completion snapshot is terminal. An idle one never is. An active task is terminal once the
     * run is missing or completed.
     */
    private boolean isTerminalWorkflowPresentation() {
        OverlayPresentation presentation = overlayPresentation;
        if (presentation == null) return false;
        if (presentation.showCompletion) return true;
        if (!presentation.taskActive) return false;
        WorkflowRunSnapshot run = ZC_Application.Companion.getApp().getAiWorkflowRun().current();
        return run == null || run.getCompleted();
    }

    /**
     * The dialog is dismissed only in a host that is still running and whose state is not saved.
     * The host link and snapshot are cleared in every case.
     */
    private void clearTerminalOverlayPresentation(@Nullable FragmentActivity preferredHost) {
        if (preferredHost != null
                && !preferredHost.isFinishing()
                && !preferredHost.getSupportFragmentManager().isStateSaved()) {
            Fragment dialog = preferredHost.getSupportFragmentManager()
                    .findFragmentByTag("AiWorkflowOverlayDialog");
            if (dialog instanceof DialogFragment) {
                ((DialogFragment) dialog).dismissAllowingStateLoss();
            }
        }
        overlayHost = null;
        overlayPresentation = null;
    }

    /**
     * Immutable snapshot of what the workflow overlay dialog shows. Moving the overlay to another
     * activity recreates or updates the dialog from it, window position included.
     */
    private static final class OverlayPresentation {
        final boolean compact;
        final boolean taskActive;
        final String title;
        final String status;
        final int currentStep;
        final int totalSteps;
        final int timeoutSeconds;
        final boolean showCompletion;
        final String terminalMessage;
        final int positionX;
        final int positionY;

        OverlayPresentation(boolean compact,
                            boolean taskActive,
                            @NonNull String title,
                            @NonNull String status,
                            int currentStep,
                            int totalSteps,
                            int timeoutSeconds,
                            boolean showCompletion,
                            @NonNull String terminalMessage,
                            int positionX,
                            int positionY) {
            this.compact = compact;
            this.taskActive = taskActive;
            this.title = title;
            this.status = status;
            this.currentStep = currentStep;
            this.totalSteps = totalSteps;
            this.timeoutSeconds = timeoutSeconds;
            this.showCompletion = showCompletion;
            this.terminalMessage = terminalMessage;
            this.positionX = positionX;
            this.positionY = positionY;
        }
    }
}
