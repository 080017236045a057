/*
 * Shows app log output in a panel at the top of an OverlayRootFrameLayout. The panel is first
 * filled with the tail of today's log file, then with live lines from LogUtil. Live lines can
 * arrive on any thread: onLog queues them in pendingLines under that deque's own lock, and one
 * delayed main-thread task drains them into logBuffer, which is trimmed and copied into the
 * TextView. The constructor attaches the panel. show registers the listener and reloads; hide
 * unregisters and drops queued lines. detach removes the panel and stops the file-reading
 * executor.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.utils.LogUtil;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.Date;
import java.util.Deque;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogViewerOverlay implements LogUtil.LogListener {
    private static final int HEADER_HEIGHT_DP = 40;
    private static final int MIN_EXPANDED_HEIGHT_DP = 120;
    private static final float MAX_HEIGHT_RATIO = 0.85f;
    /**
     * Upper bound on characters kept in logBuffer; trimBufferIfNeeded decides where the cut falls.
     */
    private static final int MAX_DISPLAY_CHARS = 48_000;
    /**
     * Queue cap; once it is reached, onLog drops the oldest line so a burst between drains cannot
     * grow memory without limit.
     */
    private static final int MAX_PENDING_LINES = 500;
    private static final int MAX_INITIAL_LINES = 200;
    /**
     * Delay before queued lines are drained, so a burst of lines costs one setText instead of one
     * per line.
     */
    private static final long FLUSH_INTERVAL_MS = 250L;

    private final Context context;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService ioExecutor = Executors.newSingleThreadExecutor();

    private final StringBuilder logBuffer = new StringBuilder();
    /**
     * Shared with logging threads; onLog and drainPendingLines both lock on this deque itself.
     */
    private final Deque<String> pendingLines = new ArrayDeque<>();
    private final Runnable flushRunnable = this::flushPendingLines;
    private final Runnable scrollRunnable = this::scrollToBottomIfNeeded;

    private LinearLayout panel;
    private ScrollView scrollView;
    private TextView logTextView;
    private ImageButton collapseButton;
    private View resizeHandle;

    private int expandedHeightPx;
    private int collapsedHeightPx;
    private int minExpandedHeightPx;
    private int maxHeightPx;

    private boolean collapsed;
    private boolean autoScroll = true;
    private boolean attached;
    /**
     * True while a delayed drain is posted, so repeated onLog calls within one interval post only
     * one task.
     */
    private boolean flushScheduled;

    public LogViewerOverlay(Context context, OverlayRootFrameLayout rootFrame) {
        // The application context is kept for strings, resources and file directories, while the
        // passed context is still used to inflate so the layout gets its theme.
        this.context = context.getApplicationContext();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated without attaching so the panel can be added below with explicit params that
        // override the layout root's own.
        panel = (LinearLayout) inflater.inflate(R.layout.overlay_log_viewer, rootFrame, false);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                dpToPx(240),
                Gravity.TOP);
        // Starting expanded height is 240dp; resize drags overwrite it and later expands reuse it.
        expandedHeightPx = params.height;
        rootFrame.addView(panel, params);
        // Lets the root route touches that begin outside this panel to the views beneath it.
        rootFrame.setOverlayPanel(panel);

        scrollView = panel.findViewById(R.id.log_viewer_scroll);
        logTextView = panel.findViewById(R.id.tv_log_viewer_content);
        collapseButton = panel.findViewById(R.id.btn_log_viewer_collapse);
        resizeHandle = panel.findViewById(R.id.log_viewer_resize_handle);
        collapsedHeightPx = dpToPx(HEADER_HEIGHT_DP);
        minExpandedHeightPx = dpToPx(MIN_EXPANDED_HEIGHT_DP);
        // Resize ceiling is 85% of the screen height, e.g. a 2000 px screen gives 1700 px.
        maxHeightPx = (int) (context.getResources().getDisplayMetrics().heightPixels * MAX_HEIGHT_RATIO);

        // A clickable panel consumes touches that land on it, so they don't fall through to views
        // under it.
        panel.setClickable(true);
        panel.setFocusable(false);

        View closeButton = panel.findViewById(R.id.btn_log_viewer_close);
        closeButton.setOnClickListener(v -> hide());
        collapseButton.setOnClickListener(v -> toggleCollapsed());
        setupResizeHandle(resizeHandle);
        scrollView.setOnScrollChangeListener((View.OnScrollChangeListener) (v, scrollX, scrollY, oldScrollX, oldScrollY) -> {
            // Auto-scroll stays on only while the user is near the end. For example, text 3000 px
            // tall in a 1000 px viewport gives maxScrollY 2000, so at 2 px per dp scrollY must be
            // at least 1952. If the text fits, auto-scroll is always on.
            int maxScrollY = logTextView.getHeight() - scrollView.getHeight();
            autoScroll = maxScrollY <= 0 || scrollY >= maxScrollY - dpToPx(24);
        });

        attached = true;
    }

    public void show() {
        if (!attached || panel == null) {
            return;
        }

        panel.setVisibility(View.VISIBLE);
        // Each show starts expanded at the last chosen height, whatever collapse state was left
        // before hiding.
        collapsed = false;
        applyPanelHeight(expandedHeightPx);
        updateCollapseIcon();
        scrollView.setVisibility(View.VISIBLE);
        resizeHandle.setVisibility(View.VISIBLE);
        loadInitialLogs();
        LogUtil.addLogListener(this);
    }

    public void hide() {
        if (!attached || panel == null) {
            return;
        }
        // Unregisters first so no new lines are queued after the queue is cleared below.
        LogUtil.removeLogListener(this);
        mainHandler.removeCallbacks(flushRunnable);
        mainHandler.removeCallbacks(scrollRunnable);
        pendingLines.clear();
        flushScheduled = false;
        panel.setVisibility(View.GONE);
    }

    public void toggle() {
        if (isShowing()) {
            hide();
        } else {
            show();
        }
    }

    public boolean isShowing() {
        return attached && panel != null && panel.getVisibility() == View.VISIBLE;
    }

    public void detach() {
        hide();
        // Clearing the root's panel reference stops it from routing touches around a panel that is
        // being removed.
        if (panel != null && panel.getParent() instanceof OverlayRootFrameLayout) {
            ((OverlayRootFrameLayout) panel.getParent()).setOverlayPanel(null);
        }
        if (panel != null && panel.getParent() instanceof ViewGroup) {
            ((ViewGroup) panel.getParent()).removeView(panel);
        }
        // Makes show, hide and isShowing no-ops from now on.
        attached = false;
        // Interrupts any file read still running; the executor accepts no new tasks afterward.
        ioExecutor.shutdownNow();
    }

    @Override
    public void onLog(String logLine) {
        // Empty lines are ignored and never schedule a drain.
        if (logLine.isEmpty()) {
            return;
        }

        synchronized (pendingLines) {
            // With 500 lines queued, the oldest is removed before the new one is added, so the
            // queue stays at 500 at most.
            if (pendingLines.size() >= MAX_PENDING_LINES) {
                pendingLines.pollFirst();
            }
            pendingLines.addLast(logLine);
        }

        scheduleFlush();
    }

    private void scheduleFlush() {
        if (flushScheduled) {
            return;
        }
        flushScheduled = true;
        // The flag is cleared before draining, so a line arriving during the drain schedules the
        // next one.
        mainHandler.postDelayed(() -> {
            flushScheduled = false;
            flushPendingLines();
        }, FLUSH_INTERVAL_MS);
    }

    private void flushPendingLines() {
        // While hidden, queued lines are discarded instead of being kept for later display.
        if (!isShowing()) {
            pendingLines.clear();
            return;
        }

        String batch = drainPendingLines();
        if (batch.isEmpty()) {
            return;
        }
        appendTextChunk(batch);
    }

    /**
     * Removes and joins every queued line, oldest first, with newline separators and no trailing
     * newline. Returns an empty string when nothing is queued.
     */
    private String drainPendingLines() {
        synchronized (pendingLines) {
            if (pendingLines.isEmpty()) {
                return "";
            }
            StringBuilder batch = new StringBuilder();
            while (!pendingLines.isEmpty()) {
                if (batch.length() > 0) {
                    batch.append('\n');
                }
                batch.append(pendingLines.pollFirst());
            }
            return batch.toString();
        }
    }

    private void toggleCollapsed() {
        collapsed = !collapsed;
        if (collapsed) {
            // Collapsed height is only the 40dp header; the list and resize handle are hidden so
            // they take no space or touches.
            applyPanelHeight(collapsedHeightPx);
            scrollView.setVisibility(View.GONE);
            resizeHandle.setVisibility(View.GONE);
        } else {
            // Expanding restores the last expanded height and jumps to the end if auto-scroll is
            // on.
            applyPanelHeight(expandedHeightPx);
            scrollView.setVisibility(View.VISIBLE);
            resizeHandle.setVisibility(View.VISIBLE);
            scheduleScrollToBottom();
        }
        updateCollapseIcon();
    }

    private void updateCollapseIcon() {
        collapseButton.setImageResource(collapsed
                ? R.drawable.baseline_keyboard_arrow_down_24
                : R.drawable.baseline_keyboard_arrow_up_24);
        collapseButton.setContentDescription(context.getString(
                collapsed ? R.string.log_viewer_expand : R.string.log_viewer_collapse));
    }

    private void loadInitialLogs() {
        logBuffer.setLength(0);
        pendingLines.clear();
        logTextView.setText(context.getString(R.string.log_viewer_loading));

        // The file is read off the main thread, and the result is posted back because views and
        // logBuffer are only touched there.
        ioExecutor.execute(() -> {
            String tail = readTodayLogTail();
            mainHandler.post(() -> {
                // The panel may have been hidden or detached while the file was read; in that case
                // the result is dropped.
                if (!isShowing()) {
                    return;
                }
                // The file tail replaces whatever the buffer held when the read finished.
                logBuffer.setLength(0);
                if (tail != null && !tail.isEmpty()) {
                    appendTextChunk(tail);
                } else {
                    logTextView.setText(context.getString(R.string.log_viewer_empty));
                }
            });
        });
    }

    private String readTodayLogTail() {
        // Logs are looked up under AppLogs in external app storage, falling back to internal
        // storage when that folder does not exist.
        File logDir = new File(context.getExternalFilesDir(null), "AppLogs");
        if (!logDir.exists()) {
            logDir = new File(context.getFilesDir(), "AppLogs");
        }
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // Only the file named by today's date in yyyy-MM-dd form with a .log suffix is read.
        File logFile = new File(logDir, today + ".log");
        if (!logFile.exists() || !logFile.isFile()) {
            return "";
        }
        return readLastLines(logFile, MAX_INITIAL_LINES);
    }

    private static String readLastLines(File file, int maxLines) {
        Deque<String> tail = new ArrayDeque<>(maxLines);
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (tail.size() >= maxLines) {
                    tail.pollFirst();
                }
                tail.addLast(line);
            }
        } catch (IOException ignored) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String line : tail) {
            if (builder.length() > 0) {
                builder.append('\n');
            }
            builder.append(line);
        }
        return builder.toString();
    }

    private void appendTextChunk(String text) {
        if (text == null || text.isEmpty()) {
            return;
        }

        // Makes the new chunk start on its own line, since batches and file tails carry no
        // trailing newline.
        if (logBuffer.length() > 0 && logBuffer.charAt(logBuffer.length() - 1) != '\n') {
            logBuffer.append('\n');
        }
        logBuffer.append(text);
        trimBufferIfNeeded();
        logTextView.setText(logBuffer.toString());
        scheduleScrollToBottom();
    }

    /**
     * Removing before posting collapses many appends into one pending scroll, which runs in a
     * later main-thread message.
     */
    private void scheduleScrollToBottom() {
        mainHandler.removeCallbacks(scrollRunnable);
        mainHandler.post(scrollRunnable);
    }

    private void scrollToBottomIfNeeded() {
        if (!autoScroll || collapsed || scrollView == null) {
            return;
        }
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Cuts from the front so the newest text stays, moving the cut past the next newline so no
     * line is split. For example, length 50,000 gives removeTo 2,000, and a newline at 2,030 moves
     * it to 2,031. A marker line is then prepended, so the result can exceed the limit by the
     * marker's length.
     */
    private void trimBufferIfNeeded() {
        if (logBuffer.length() <= MAX_DISPLAY_CHARS) {
            return;
        }
        int removeTo = logBuffer.length() - MAX_DISPLAY_CHARS;
        int nextLine = logBuffer.indexOf("\n", removeTo);
        if (nextLine >= 0) {
            removeTo = nextLine + 1;
        }
        logBuffer.delete(0, removeTo);
        logBuffer.insert(0, "...(earlier logs truncated)\n");
    }

    private void applyPanelHeight(int height) {
        // Setting the params back is what triggers a relayout at the new height; nothing happens
        // if the panel has no params yet.
        ViewGroup.LayoutParams params = panel.getLayoutParams();
        if (params != null) {
            params.height = height;
            panel.setLayoutParams(params);
        }
    }

    private void setupResizeHandle(View handle) {
        handle.setOnTouchListener(new View.OnTouchListener() {
            private float startY;
            private int startHeight;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // While collapsed the handle is hidden, and any touch is refused.
                if (collapsed) {
                    return false;
                }

                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen Y is used because the handle moves as the panel grows, which
                        // would skew coordinates relative to the view.
                        startY = event.getRawY();
                        startHeight = panel.getLayoutParams().height;
                        return true;
                    case MotionEvent.ACTION_MOVE:
                        int delta = (int) (event.getRawY() - startY);
                        // Height follows the drag from its start and is clamped between 120dp and
                        // maxHeightPx. For example, a start of 480 px dragged down 300 px gives
                        // 780 px, while dragging up 500 px gives the minimum.
                        int newHeight = Math.max(minExpandedHeightPx,
                                Math.min(maxHeightPx, startHeight + delta));
                        expandedHeightPx = newHeight;
                        applyPanelHeight(newHeight);
                        return true;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        return true;
                    default:
                        return false;
                }
            }
        });
    }

    private int dpToPx(int dp) {
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics());
    }
}
