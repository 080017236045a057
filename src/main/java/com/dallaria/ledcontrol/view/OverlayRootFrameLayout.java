package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Root that lets touches outside a visible overlay panel reach the views beneath it.
 */
public class OverlayRootFrameLayout extends FrameLayout {
    private View overlayPanel;
    private boolean routingOutsidePanel;

    public OverlayRootFrameLayout(Context context) {
        super(context);
    }

    public OverlayRootFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public OverlayRootFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sets the overlay panel; while it is visible, touches outside it are passed to the other children.
     */
    public void setOverlayPanel(View overlayPanel) {
        this.overlayPanel = overlayPanel;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // For a gesture that begins outside the visible panel, normal dispatch is skipped. The other visible
        // children are tried topmost first, and the first one that handles it wins; if none does,
        // false is returned.
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            routingOutsidePanel = overlayPanel != null
                    && overlayPanel.getVisibility() == VISIBLE
                    && !isTouchInsideView(overlayPanel, ev.getX(), ev.getY());
        }
        if (routingOutsidePanel) {
            for (int i = getChildCount() - 1; i >= 0; i--) {
                View child = getChildAt(i);
                if (child == overlayPanel || child.getVisibility() != VISIBLE) {
                    continue;
                }

                MotionEvent childEvent = MotionEvent.obtain(ev);
                // A copy is shifted into the child's coordinates and recycled after dispatch, so
                // the original event is left untouched.
                childEvent.offsetLocation(-child.getLeft() + getScrollX(), -child.getTop() + getScrollY());
                boolean handled = child.dispatchTouchEvent(childEvent);
                childEvent.recycle();
                if (handled) {
                    return true;
                }
            }
            return false;
        }

        return super.dispatchTouchEvent(ev);
    }

    /**
     * Works in this layout's coordinates. Left and top edges are inside; right and bottom edges
     * are outside.
     */
    private boolean isTouchInsideView(View view, float x, float y) {
        return x >= view.getLeft()
                && x < view.getRight()
                && y >= view.getTop()
                && y < view.getBottom();
    }
}
