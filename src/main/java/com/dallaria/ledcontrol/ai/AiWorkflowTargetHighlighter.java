/*
 * Draws a pulsing frame around a chosen view by adding an extra view to the window's root
 * FrameLayout, sized to the target plus padding on every side. show first clears any earlier
 * frame, then posts the attachment so it runs after the target's pending layout. A generation
 * counter lets a later show or clear cancel a post that has not run yet. Once attached, a
 * layout-change listener on the target and a global-layout listener on the root both re-run
 * updateHighlightLayout, so the frame follows the target. clear undoes all of it: it removes the
 * listeners, cancels the alpha animation and detaches the frame view.
 */
package com.dallaria.ledcontrol.ai;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.dallaria.ledcontrol.R;

/** 为 AI 操作流程目标控件添加闪烁的高亮框. */
public final class AiWorkflowTargetHighlighter {
    private static final String TAG = "AiWorkflowHighlight";

    /**
     * Extra space in dp that the frame extends beyond the target on each side; it is converted to
     * pixels on every layout update.
     */
    private static final int TARGET_PADDING_DP = 4;

    private final Activity activity;

    /**
     * The frame view added to the root; null while no frame is attached.
     */
    private View highlightView;

    private FrameLayout highlightRoot;

    /**
     * Set only once the frame is really attached, and nulled by clear; the listeners and
     * updateHighlightLayout read it.
     */
    private View highlightedTarget;

    /**
     * Set as soon as show is called, even if nothing is drawn; only clear resets it, and getTarget
     * reports it.
     */
    private View requestedTarget;

    /**
     * Bumped by every show and clear; a posted attachment runs only if its captured value still
     * matches.
     */
    private int requestGeneration;

    private ObjectAnimator pulseAnimator;

    private View.OnLayoutChangeListener positionListener;

    private ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;

    public AiWorkflowTargetHighlighter(Activity activity) {
        this.activity = activity;
    }

    /** 在目标控件上添加高亮框. */
    public void show(View target) {
        clear();
        // Kept even on the early return below, so getTarget reports the latest request whether or
        // not a frame appears.
        requestedTarget = target;
        if (target == null || !target.isShown() || activity.isFinishing()) {
            return;
        }
        // 推迟到目标完成布局后再定位; 期间若有新的请求或清除, 则放弃本次请求。
        int generation = ++requestGeneration;
        target.post(() -> {
            // Checked again because the target may be hidden, the activity may finish, or a newer
            // show or clear may run between post and execution.
            if (generation != requestGeneration || !target.isShown() || activity.isFinishing()) {
                return;
            }
            View rootView = target.getRootView();
            // Only a FrameLayout root can take the frame; any other root type silently draws
            // nothing while requestedTarget stays set.
            if (!(rootView instanceof FrameLayout)) {
                return;
            }

            FrameLayout root = (FrameLayout) rootView;
            highlightView = new View(activity);
            highlightView.setBackgroundResource(R.drawable.bg_ai_workflow_target);
            // A view that is neither clickable nor focusable does not consume touches or focus, so
            // input still reaches the target beneath.
            highlightView.setClickable(false);
            highlightView.setFocusable(false);
            // 以目标控件大小为基准向外扩展绘制高亮框。
            highlightedTarget = target;
            highlightRoot = root;
            // Added as the root's last child so it draws above the existing content; its real size
            // and offset are set by the next call.
            root.addView(highlightView);
            updateHighlightLayout();
            observeTargetPosition();

            // Alpha fades from 1.0 to 0.55 over 650 ms and back again, repeating until clear
            // cancels it, so one full pulse takes 1300 ms.
            pulseAnimator = ObjectAnimator.ofFloat(highlightView, View.ALPHA, 1.0f, 0.55f);
            pulseAnimator.setDuration(650);
            pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
            pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
            pulseAnimator.start();
            Log.d(TAG, "highlight attached target=" + target.getClass().getSimpleName()
                    + " root=" + root.getClass().getSimpleName());
        });
    }

    public void clear() {
        requestedTarget = null;
        // Invalidates any show whose posted attachment has not run yet.
        requestGeneration += 1;
        // Runs before the frame is dropped, because it needs highlightedTarget and highlightRoot
        // to unregister the listeners.
        stopObservingTargetPosition();
        if (pulseAnimator != null) {
            pulseAnimator.cancel();
            pulseAnimator = null;
        }
        if (highlightView != null) {
            // The parent can already be null if the window detached the frame, so removal is
            // skipped in that case.
            ViewGroup parent = (ViewGroup) highlightView.getParent();
            if (parent != null) {
                parent.removeView(highlightView);
            }
            highlightView = null;
        }
    }

    private void updateHighlightLayout() {
        // A hidden target keeps the frame's last bounds instead of moving it.
        if (highlightView == null || highlightedTarget == null || highlightRoot == null
                || !highlightedTarget.isShown()) {
            return;
        }
        int[] targetLocation = new int[2];
        int[] rootLocation = new int[2];
        // Both positions are in window coordinates, so their difference places the target inside
        // the root. Example: at density 2, padding is 8 px; a 100x40 target at (50, 200) in a root
        // at (0, 0) gets a 116x56 frame with margins 42 and 192.
        highlightedTarget.getLocationInWindow(targetLocation);
        highlightRoot.getLocationInWindow(rootLocation);

        int padding = dpToPx(TARGET_PADDING_DP);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                highlightedTarget.getWidth() + padding * 2,
                highlightedTarget.getHeight() + padding * 2);
        params.leftMargin = targetLocation[0] - rootLocation[0] - padding;
        params.topMargin = targetLocation[1] - rootLocation[1] - padding;
        // Unchanged bounds are not set again: setting them requests a layout, whose global-layout
        // callback lands here, so every frame would lay the window out anew.
        ViewGroup.LayoutParams current = highlightView.getLayoutParams();
        if (current instanceof FrameLayout.LayoutParams && current.width == params.width
                && current.height == params.height
                && ((FrameLayout.LayoutParams) current).leftMargin == params.leftMargin
                && ((FrameLayout.LayoutParams) current).topMargin == params.topMargin) {
            return;
        }
        highlightView.setLayoutParams(params);
    }

    private void observeTargetPosition() {
        // The target's own listener catches changes to the target's bounds, and the root's global
        // listener catches any layout pass in the window that could shift it.
        positionListener = (v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom)
                -> updateHighlightLayout();
        highlightedTarget.addOnLayoutChangeListener(positionListener);
        globalLayoutListener = this::updateHighlightLayout;
        highlightRoot.getViewTreeObserver().addOnGlobalLayoutListener(globalLayoutListener);
    }

    private void stopObservingTargetPosition() {
        if (highlightedTarget != null && positionListener != null) {
            highlightedTarget.removeOnLayoutChangeListener(positionListener);
        }
        if (highlightRoot != null && globalLayoutListener != null
                && highlightRoot.getViewTreeObserver().isAlive()) {
            highlightRoot.getViewTreeObserver().removeOnGlobalLayoutListener(globalLayoutListener);
        }
        // With these nulled, updateHighlightLayout returns at once even if a stray callback still
        // arrives.
        highlightedTarget = null;
        highlightRoot = null;
        positionListener = null;
        globalLayoutListener = null;
    }

    /**
     * This may be non-null while no frame is shown, for example when the target was hidden at
     * request time.
     */
    public View getTarget() {
        return requestedTarget;
    }

    private int dpToPx(int dp) {
        // Rounds to the nearest pixel; for example, 4 dp at density 2.75 gives 11 px.
        return Math.round(dp * activity.getResources().getDisplayMetrics().density);
    }
}
