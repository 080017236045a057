/*
 * Turns touches on a selectable overlay into moves and resizes of a companion view in a
 * FrameLayout, and mirrors that view's pixel layout into an Element scaled to an apfW by apfH
 * space. ACTION_DOWN picks a handle from where the finger lands, or takes one from the caller.
 * Each ACTION_MOVE lets one or two switch methods change margins and size, then snaps to the
 * canvas edges and nearby siblings and pushes the result to the Element. ACTION_UP does final
 * snapping, saves the Element on an executor and reports the net move. Handle code, last raw touch
 * and stored start layout are per-gesture fields reset on up or cancel.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.base.BaseFragment;
import com.dallaria.ledcontrol.bean.Element;
import com.dallaria.ledcontrol.utils.DisplayUtils;

/**
 * Selection overlay for attachView. outOnTouch reads that view's tag, layout params and parent
 * without a null check on attachView, so attachView must be set before touches arrive. Its params
 * must be FrameLayout params, and so must those of every sibling in the parent. Its tag, when
 * present, must be an Element. apfW and apfH should be positive; the shared sync step is skipped
 * when either is zero or less.
 */
public class FreeView extends View implements View.OnTouchListener {

    private static final String TAG = "FreeView";
    private Paint paint = new Paint();
    /**
     * Dash pattern for the selection frame: 30 px drawn, 10 px gap, starting at phase 0.
     */
    private DashPathEffect dashPathEffect = new DashPathEffect(new float[]{30, 10}, 0);
    private float lastX;
    private float lastY;
    // Direction of the last move step: LEFT(1) right, CENTER(0) left, RIGHT(3) down, TOP(2) up
    private int position;
    /**
     * Local x of the previous event; compared with the current one to get the step direction
     * stored in position.
     */
    private float startX;
    /**
     * Pointer coordinate captured once per gesture (guarded by getValue) when a centre drag nears
     * a sibling; the view snaps only after the finger passes it.
     */
    private float startMargin;
    private float startY;
    private float mTopMargin;
    /**
     * Handle codes stored in currentPosition; NONE means no gesture is in progress and no handle
     * highlight is drawn.
     */
    public static final int NONE = -1;
    public static final int CENTER = 0;
    public static final int LEFT = 1;
    public static final int TOP = 2;
    public static final int RIGHT = 3;
    public static final int BOTTOM = 4;

    /**
     * Corner handle codes continue the numbering after BOTTOM. They are instance constants, but
     * are used the same way in currentPosition and the switch in outOnTouch.
     */
    public final int LEFT_TOP = 5;
    public final int TOP_RIGHT = 6;
    public final int RIGHT_BOTTOM = 7;
    public final int BOTTOM_LEFT = 8;

    private OnFreeClickListener onFreeClickListener;
    private BaseFragment attachBaseFragment;
    private OnElementChangeListener onElementChangeListener;
    private OnClickUpListener onClickUpListener;
    private OnDragEndListener onDragEndListener;
    private View attachView;
    /**
     * Element position in apf units at ACTION_DOWN; ACTION_UP subtracts it from the final position
     * to report the drag delta.
     */
    private int dragStartElementX;
    private int dragStartElementY;

    private boolean isCheck = false;
    /**
     * Highlight color, resolved once at construction from the view's theme. It is used for the
     * frame, the handles and, with low alpha, the active-handle circle.
     */
    private int color = getResources().getColor(R.color.buttonPressed, getContext().getTheme());
    /**
     * Starts as NONE (-1), so no handle is highlighted until a gesture begins.
     */
    private int currentPosition = -1;

    /**
     * Start layout of the current gesture. Integer.MAX_VALUE is a sentinel for 'not captured yet';
     * the first switchLeft/switchTop-family call stores the live params here, and ACTION_UP and
     * ACTION_CANCEL restore the sentinel. The sibling loops in outOnTouch declare locals with the
     * same names, which hide these fields there.
     */
    private int leftMargin = Integer.MAX_VALUE;
    private int width = Integer.MAX_VALUE;
    private int topMargin = Integer.MAX_VALUE;
    private int height = Integer.MAX_VALUE;

    /**
     * When true, every resize path goes through the square-keeping switch methods, which set width
     * and height to the same value.
     */
    public boolean isQRCode = false;

    /**
     * Raw screen x of the previous event; set on ACTION_DOWN and after every ACTION_MOVE. The
     * switch methods rely on it holding exactly the last event's position.
     */
    private float _downX;

    private float _downY;

    /**
     * Width of the Element coordinate space; pixel values are scaled by apfW/parentWidth to get
     * Element values.
     */
    private int apfW;

    private int apfH;
    /**
     * Pixel gap under which ACTION_UP pulls the view flush against a sibling. readLineDistance
     * below is the smaller gap under which guide lines show during a move.
     */
    private int autoAlignDistance = 28;
    private final int readLineDistance = 10;
    /**
     * True once startMargin has been captured this gesture; ACTION_UP and ACTION_CANCEL clear it.
     */
    private boolean getValue = false;
    /**
     * Latches for switchLeftBottom (isEnd) and switchLeftTop (isTopEnd); set when the square hits
     * a canvas edge and cleared only by a rightward step, not by up or cancel.
     */
    boolean isEnd = false;
    boolean isTopEnd = false;

    /**
     * Lower size limits in pixels, set to 10 dp by the constructor; every resize path and
     * applyCanvasEdgeSnap clamp to them.
     */
    public int minWidth;
    public int minHeight;

    /**
     * Guide line flags; dispatchDraw draws a gray line on each side that is set. On ACTION_UP they
     * also turn on sibling snapping and block the auto-align rule for the same side.
     */
    private boolean mShowTopLine = false;
    private boolean mShowBottomLine = false;
    private boolean mShowLeftLine = false;
    private boolean mShowRightLine = false;

    public int getApfWForLayout() {
        return apfW;
    }

    public int getApfHForLayout() {
        return apfH;
    }

    public void setApfH(int apfH) {
        this.apfH = apfH;
    }

    public void setApfW(int apfW) {
        this.apfW = apfW;
    }

    public void setAttachBaseFragment(BaseFragment attachBaseFragment) {
        this.attachBaseFragment = attachBaseFragment;
    }

    /**
     * Equals the 40 px stroke width that setPoint uses for the handle points.
     */
    public static final int POINT_WIDTH = 40;

    /**
     * Redraws so the frame appears or disappears at once. The flag also decides whether onTouch
     * edits the layout or only reports a click.
     */
    public void setCheck(boolean checked) {
        this.isCheck = checked;
        invalidate();
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * View whose layout params and Element tag the gestures edit; it must sit in a FrameLayout for
     * the casts in outOnTouch.
     */
    public void attachView(View view) {
        this.attachView = view;
    }

    public FreeView(Context context) {
        this(context, null);
    }


    public FreeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * minWidth and minHeight are set here because converting dp to pixels needs the Context.
     */
    public FreeView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.minWidth = DisplayUtils.dip2px(context, 10);
        this.minHeight = DisplayUtils.dip2px(context, 10);
    }

    /**
     * Pulls the box to the canvas border when within 10 px, growing the size so the opposite edge
     * stays put. Then it enforces the minimum size and keeps the box inside the parent. Example:
     * parentW 1000, leftMargin 6, width 300 gives leftMargin 0, width 306; the right gap 694 is
     * left alone. Does nothing when lp is null or the parent has no size.
     */
    private void applyCanvasEdgeSnap(FrameLayout.LayoutParams lp, int parentW, int parentH) {
        if (lp == null || parentW <= 0 || parentH <= 0) {
            return;
        }
        if (lp.leftMargin > 0 && lp.leftMargin <= 10) {
            lp.width += lp.leftMargin;
            lp.leftMargin = 0;
        }
        // Gap to the right border; 0 to 10 px stretches the width to the border. Example:
        // leftMargin 600, width 395 gives a gap of 5, so the width becomes 400.
        int right = parentW - (lp.leftMargin + lp.width);
        if (right >= 0 && right <= 10) {
            lp.width = parentW - lp.leftMargin;
        }
        if (lp.topMargin > 0 && lp.topMargin <= 10) {
            lp.height += lp.topMargin;
            lp.topMargin = 0;
        }
        int bottom = parentH - (lp.topMargin + lp.height);
        if (bottom >= 0 && bottom <= 10) {
            lp.height = parentH - lp.topMargin;
        }
        // The parent clamp runs after the minimum clamp, so near the far border the parent limit
        // wins and the size can end below the minimum.
        if (lp.width < minWidth) {
            lp.width = minWidth;
        }
        if (lp.height < minHeight) {
            lp.height = minHeight;
        }
        if (lp.leftMargin + lp.width > parentW) {
            lp.width = parentW - lp.leftMargin;
        }
        if (lp.topMargin + lp.height > parentH) {
            lp.height = parentH - lp.topMargin;
        }
    }

    /**
     * Rewrites all four Element fields from pixel layout by scaling each with apfW/parentW or
     * apfH/parentH and truncating. Example: leftMargin 250, parentW 1000, apfW 64 gives x 16;
     * width 480 gives 30.72, truncated to 30.
     */
    private void syncElementLayoutToApf(FrameLayout.LayoutParams lp, int parentW, int parentH,
                                        Element element) {
        if (lp == null || element == null || parentW <= 0 || parentH <= 0 || apfW <= 0 || apfH <= 0) {
            return;
        }
        element.x = (int) ((float) lp.leftMargin / parentW * apfW);
        element.y = (int) ((float) lp.topMargin / parentH * apfH);
        element.width = (int) ((float) lp.width / parentW * apfW);
        element.height = (int) ((float) lp.height / parentH * apfH);
    }

    /**
     * Bottom handle: height follows the vertical raw delta since the last event, clamped first to
     * the parent's bottom and then to minHeight; the top margin never changes.
     */
    private void switchBottom(Element element, FrameLayout.LayoutParams layoutParams, int parentHeight, float motionY) {
        layoutParams.height = (int) (layoutParams.height + motionY - _downY);
        _downY = motionY;
        if (layoutParams.topMargin + layoutParams.height > parentHeight) {
            layoutParams.height = parentHeight - layoutParams.topMargin;
        }
        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        element.height = (int) ((float) layoutParams.height / parentHeight * apfH);
    }

    /**
     * Square bottom handle: the vertical delta sets both width and height. The result is clamped
     * to the bottom and right borders, then to the minimums, and _downX and _downY are both
     * updated.
     */
    private void switchBottomRight(Element element, FrameLayout.LayoutParams layoutParams, int parentWidth, int parentHeight, float motionX, float motionY) {
        layoutParams.height = layoutParams.width = (int) (layoutParams.height + motionY - _downY);
        _downX = motionX;
        _downY = motionY;
        if (layoutParams.topMargin + layoutParams.height > parentHeight) {
            layoutParams.height = layoutParams.width = parentHeight - layoutParams.topMargin;
        }
        if (layoutParams.leftMargin + layoutParams.width > parentWidth) {
            layoutParams.height = layoutParams.width = parentWidth - layoutParams.leftMargin;
        }
        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        if (layoutParams.width < minWidth) {
            layoutParams.width = minWidth;
        }
        element.width = element.height = (int) ((float) layoutParams.height / parentHeight * apfH);
    }

    /**
     * Top handle, keeping the bottom edge fixed. On the first call of a gesture it stores the
     * start top and height, then sets height = start height + (start top − new top). Example:
     * start top 100, height 200, finger up 30 px gives top 70, height 230.
     */
    private void switchTop(Element element, FrameLayout.LayoutParams layoutParams, float parentHeight, float motionY) {
        if (topMargin == Integer.MAX_VALUE) {
            topMargin = layoutParams.topMargin;
        }
        if (height == Integer.MAX_VALUE) {
            height = layoutParams.height;
        }
        layoutParams.topMargin = (int) (layoutParams.topMargin + (motionY - _downY));
        layoutParams.height = height + (topMargin - layoutParams.topMargin);

        // Above the canvas the top pins to 0, and the height reaches the original bottom edge: 100
        // + 200 = 300 in the example above.
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
            layoutParams.height = height + topMargin;
        }
        // Below the minimum the top is placed so the bottom stays at start top + start height.
        // Example: minHeight 30 gives top 270, height 30.
        if (layoutParams.height < minHeight) {
            layoutParams.topMargin = topMargin + height - minHeight;
            layoutParams.height = minHeight;
        }
        element.y = (int) ((float) layoutParams.topMargin / parentHeight * apfH);
        element.height = (int) ((float) layoutParams.height / parentHeight * apfH);

        Log.d(TAG, "switch -> TOP: " + element.height + " = " + layoutParams.height + " / " + parentHeight + " x " + apfH);
    }

    /**
     * Right handle: width follows the horizontal raw delta, clamped to the parent's right border
     * and then to minWidth. It updates _downX itself, and returns the new width.
     */
    private int switchRight(Element element, FrameLayout.LayoutParams layoutParams, int parentWidth, float motionX) {
        layoutParams.width = (int) (layoutParams.width + motionX - _downX);
        _downX = motionX;
        if (layoutParams.leftMargin + layoutParams.width > parentWidth) {
            layoutParams.width = parentWidth - layoutParams.leftMargin;
        }
        if (layoutParams.width < minWidth) {
            layoutParams.width = minWidth;
        }
        element.width = (int) ((float) layoutParams.width / parentWidth * apfW);
        Log.d(TAG, "switch -> Right: " + element.width + " = " + layoutParams.width + " / " + parentWidth + " x " + apfW);
        return layoutParams.width;
    }

    /**
     * Square top handle: the top edge moves with the vertical delta while the bottom stays fixed,
     * and width is kept equal to height. The square is then clamped to the canvas top, the right
     * border and the minimums.
     */
    private void switchTopRight(Element element, FrameLayout.LayoutParams layoutParams, float parentHeight, int parentWidth, float motionY, float motionX) {
        if (topMargin == Integer.MAX_VALUE) {
            topMargin = layoutParams.topMargin;
        }
        if (height == Integer.MAX_VALUE) {
            height = layoutParams.height;
        }
        layoutParams.topMargin = (int) (layoutParams.topMargin + (motionY - _downY));
        layoutParams.height = layoutParams.width = height + (topMargin - layoutParams.topMargin);
        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
            layoutParams.width = layoutParams.height = height + topMargin;
        }

        if (layoutParams.leftMargin + layoutParams.width > parentWidth) {
            layoutParams.width = layoutParams.height = parentWidth - layoutParams.leftMargin;
        }

        if (layoutParams.height < minHeight) {
            layoutParams.topMargin = topMargin + height - minHeight;
            layoutParams.height = minHeight;
        }

        if (layoutParams.width < minWidth) {
            layoutParams.width = minWidth;
        }
        element.y = (int) ((float) layoutParams.topMargin / parentHeight * apfH);
        element.height = element.width = (int) ((float) layoutParams.height / parentHeight * apfH);
    }

    /**
     * Square left handle: the left edge moves with the horizontal delta, and the side equals start
     * width + (start left − new left).
     */
    private void switchLeftBottom(Element element, FrameLayout.LayoutParams layoutParams, float parentWidth, int parentHeight, float motionX, float motionY) {
        if (leftMargin == Integer.MAX_VALUE) {
            leftMargin = layoutParams.leftMargin;
        }
        if (width == Integer.MAX_VALUE) {
            width = layoutParams.width;
        }
        // Once the square has been stopped at the bottom border, isEnd skips further growth. A
        // step to the right (position LEFT) clears it so the square can move again.
        if (!isEnd) {
            layoutParams.leftMargin = (int) (layoutParams.leftMargin + (motionX - _downX));
            layoutParams.height = layoutParams.width = width + (leftMargin - layoutParams.leftMargin);
        }
        if (position == LEFT) {
            isEnd = false;
        }

        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
            layoutParams.width = width + leftMargin;
        }

        if (layoutParams.topMargin + layoutParams.height > parentHeight) {
            layoutParams.height = layoutParams.width = parentHeight - layoutParams.topMargin;
            isEnd = true;
        }

        if (layoutParams.width < minWidth) {
            layoutParams.leftMargin = leftMargin + width - minWidth;
            layoutParams.width = minWidth;
        }

        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        // parentWidth is a float, so these divisions are floating point before truncation to int.
        element.height = element.width = (int) (layoutParams.width / parentWidth * apfW);
        element.x = (int) (layoutParams.leftMargin / parentWidth * apfW);
    }

    /**
     * Square top-left handle: both margins shift by the vertical raw delta and the side is derived
     * from the stored start top and height. Hitting the left or top border sets isTopEnd, which
     * stops the shift until a rightward step clears it.
     */
    private void switchLeftTop(Element element, FrameLayout.LayoutParams layoutParams, float parentWidth, int parentHeight, float motionX, float motionY) {
        if (leftMargin == Integer.MAX_VALUE) {
            leftMargin = layoutParams.leftMargin;
        }
        if (width == Integer.MAX_VALUE) {
            width = layoutParams.width;
        }
        if (topMargin == Integer.MAX_VALUE) {
            topMargin = layoutParams.topMargin;
        }
        if (height == Integer.MAX_VALUE) {
            height = layoutParams.height;
        }
        if (!isTopEnd) {
            layoutParams.leftMargin = (int) (layoutParams.leftMargin + (motionY - _downY));
            layoutParams.topMargin = (int) (layoutParams.topMargin + (motionY - _downY));
            layoutParams.height = layoutParams.width = height + (topMargin - layoutParams.topMargin);
        }
        if (position == LEFT) {
            isTopEnd = false;
        }

        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
            layoutParams.width = width + leftMargin;
            isTopEnd = true;
        }

        if (layoutParams.topMargin < 0) {
            layoutParams.topMargin = 0;
            layoutParams.height = height + topMargin;
            isTopEnd = true;
        }

        if (layoutParams.width < minWidth) {
            layoutParams.leftMargin = leftMargin + width - minWidth;
            layoutParams.width = minWidth;
        }

        if (layoutParams.height < minHeight) {
            layoutParams.topMargin = topMargin + height - minHeight;
            layoutParams.height = minHeight;
        }
        element.height = element.width = (int) (layoutParams.width / parentWidth * apfW);
        element.x = (int) (layoutParams.leftMargin / parentWidth * apfW);
        element.y = (int) ((float) layoutParams.topMargin / parentHeight * apfH);
    }

    /**
     * Square right handle: the horizontal delta sets both width and height, clamped to the right
     * and bottom borders and then to the minimums.
     */
    private void switchRightBottom(Element element, FrameLayout.LayoutParams layoutParams, int parentWidth, int parentHeight, float motionX, float motionY) {
        layoutParams.height = layoutParams.width = (int) (layoutParams.width + motionX - _downX);
        _downX = motionX;
        _downY = motionY;
        if (layoutParams.leftMargin + layoutParams.width > parentWidth) {
            layoutParams.height = layoutParams.width = parentWidth - layoutParams.leftMargin;
        }
        if (layoutParams.topMargin + layoutParams.height > parentHeight) {
            layoutParams.height = layoutParams.width = parentHeight - layoutParams.topMargin;
        }
        if (layoutParams.width < minWidth) {
            layoutParams.width = minWidth;
        }
        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
        element.height = element.width = (int) ((float) layoutParams.width / parentWidth * apfW);
    }

    /**
     * Left handle, keeping the right edge fixed: width = start width + (start left − new left).
     * Example: start left 200, width 150, finger left 20 px gives left 180, width 170. At the
     * border or the minimum it behaves like switchTop does vertically.
     */
    private void switchLeft(Element element, FrameLayout.LayoutParams layoutParams, float parentWidth, float motionX) {
        if (leftMargin == Integer.MAX_VALUE) {
            leftMargin = layoutParams.leftMargin;
        }
        if (width == Integer.MAX_VALUE) {
            width = layoutParams.width;
        }
        layoutParams.leftMargin = (int) (layoutParams.leftMargin + (motionX - _downX));
        layoutParams.width = width + (leftMargin - layoutParams.leftMargin);

        if (layoutParams.leftMargin < 0) {
            layoutParams.leftMargin = 0;
            layoutParams.width = width + leftMargin;
        }

        if (layoutParams.width < minWidth) {
            layoutParams.leftMargin = leftMargin + width - minWidth;
            layoutParams.width = minWidth;
        }
        element.width = (int) (layoutParams.width / parentWidth * apfW);
        element.x = (int) (layoutParams.leftMargin / parentWidth * apfW);
    }

    /**
     * Only a checked view edits layout; otherwise it reports a click to the listener and returns
     * false, so the touch is not consumed here.
     */
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (isCheck) {
            return outOnTouch(v, event, false, -1);
        } else if (onFreeClickListener != null) {
            onFreeClickListener.onFreeClick(attachBaseFragment);
            return false;
        }

        return false;
    }


    /**
     * Runs one step of a move/resize gesture on attachView. With inv true the hit test is skipped
     * and currect is used as the handle code, so a caller can drive a chosen handle. Always
     * returns true, which consumes the event.
     */
    public boolean outOnTouch(View v, MotionEvent event, boolean inv, int currect) {

        float motionX = event.getX();
        float motionY = event.getY();

        // Logs the raw action value of every event.
        Log.d(TAG, "outOnTouch: " + event.getAction());

        // element may be null, which the listener, edge-snap and drag-end steps check for.
        Element element = (Element) attachView.getTag();
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) attachView.getLayoutParams();

        final ViewGroup parent;
        int parentWidth;
        int parentHeight;
        parent = (ViewGroup) attachView.getParent();
        parentWidth = parent.getWidth();
        parentHeight = parent.getHeight();

        // getAction() keeps the pointer index bits, so secondary-pointer events match no case and
        // are ignored.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                lastX = event.getX();
                lastY = event.getY();
                // Local coordinates, used only to find the step direction; movement itself uses
                // raw coordinates, which do not shift when the laid-out view moves under the
                // finger.
                startX = motionX;
                startY = motionY;
                _downX = event.getRawX();
                _downY = event.getRawY();

                Log.d(TAG, "outOnTouch: [downX,downY]:    [" + _downX + "," + _downY + "]");

                // From here on, currentPosition decides which edges every move of the gesture
                // changes.
                if (!inv) {
                    checkPosition(event);
                } else {
                    currentPosition = currect;
                }
                // Redraws so setCheckedPoint can highlight the chosen handle.
                invalidate();

                Log.d(TAG, "outOnTouch: Current Position: " + currentPosition);

                if (element != null) {
                    dragStartElementX = element.x;
                    dragStartElementY = element.y;
                }
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                // The larger axis of the step decides position. Example: step (5, −12) is vertical
                // and negative, so position becomes TOP.
                float moveX = motionX - startX;
                float moveY = motionY - startY;
                if (Math.abs(moveX) > Math.abs(moveY)) {
                    if (moveX > 0) {
                        position = LEFT;
                    } else {
                        position = CENTER;
                    }
                } else {
                    if (moveY > 0) {
                        position = RIGHT;
                    } else {
                        position = TOP;
                    }
                }
                startX = motionX;
                startY = motionY;

                float rawX = event.getRawX();
                float rawY = event.getRawY();

                // Checks every sibling for guide lines. The show flags are set again for each
                // sibling that overlaps, so the last overlapping sibling decides them. topMargin
                // and leftMargin here are the sibling's values, not the stored start-layout
                // fields.
                ViewGroup parent22 = (ViewGroup) attachView.getParent();
                for (int i = 0; i < parent22.getChildCount(); i++) {
                    View view = parent22.getChildAt(i);
                    if (view != attachView) {
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                        int topMargin = params.topMargin;
                        int leftMargin = params.leftMargin;
                        int eleWidth = params.width;
                        int eleHeight = params.height;

                        // True when the vertical ranges overlap. Example: ours 100–150, sibling
                        // 140–200: 150 > 140 and 100 < 200.
                        if (layoutParams.height + layoutParams.topMargin > topMargin && layoutParams.topMargin < topMargin + eleHeight) {
                            // Right guide: the sibling starts at most 10 px past our right edge
                            // and the finger last stepped right. Example: our right edge 300,
                            // sibling left 308.
                            setShowRightLine((leftMargin - (layoutParams.leftMargin + layoutParams.width) <= readLineDistance) && leftMargin > layoutParams.leftMargin + layoutParams.width && position == LEFT);
                            if (mShowRightLine) {
                                if (currentPosition == RIGHT) {
                                    // With the right handle active, each move event that shows
                                    // this guide adds 10 px to the width before switchRight
                                    // applies the finger delta.
                                    layoutParams.width += readLineDistance;
                                    element.width = (int) ((float) layoutParams.width / parentWidth * apfW);
                                }

                                // During a centre drag the first guided event records the local x.
                                // Once the finger passes it, the view jumps so its right edge
                                // touches the sibling.
                                if (currentPosition == CENTER) {
                                    if (!getValue) {
                                        startMargin = motionX;
                                        getValue = true;
                                    }
                                    if (motionX > startMargin) {
                                        layoutParams.leftMargin = leftMargin - layoutParams.width;
                                        element.x = (int) ((float) layoutParams.leftMargin / parentWidth * apfW);
                                    }
                                }
                            }

                            // Left guide: the gap from the sibling's right edge to our left edge
                            // is at most 10 px while stepping left; our left edge is pulled onto
                            // the sibling's right edge.
                            setShowLeftLine((layoutParams.leftMargin - (leftMargin + eleWidth) <= readLineDistance) && layoutParams.leftMargin > leftMargin + eleWidth && position == CENTER);
                            if (mShowLeftLine) {
                                layoutParams.leftMargin = leftMargin + eleWidth;
                                element.x = (int) ((float) layoutParams.leftMargin / parentWidth * apfW);
                            }
                        }

                        // Same overlap test on the horizontal ranges, used for the top and bottom
                        // guides.
                        if (layoutParams.width + layoutParams.leftMargin > leftMargin && layoutParams.leftMargin < leftMargin + eleWidth) {
                            setShowTopLine((layoutParams.topMargin - (topMargin + eleHeight) <= readLineDistance) && layoutParams.topMargin > topMargin + eleHeight && position == TOP);
                            if (mShowTopLine && position != RIGHT) {
                                layoutParams.topMargin = topMargin + eleHeight;
                                element.y = (int) ((float) layoutParams.topMargin / parentHeight * apfH);
                            }

                            // Bottom guide: as with the right guide, the bottom handle gains 10 px
                            // per event and a centre drag snaps the bottom edge once past
                            // startMargin.
                            setShowBottomLine((topMargin - (layoutParams.topMargin + layoutParams.height) <= readLineDistance) && topMargin > layoutParams.topMargin + layoutParams.height && position == RIGHT);
                            if (mShowBottomLine) {
                                if (position == RIGHT && currentPosition == BOTTOM) {
                                    layoutParams.height += readLineDistance;
                                    element.height = (int) ((float) layoutParams.height / parentHeight * apfH);
                                }

                                if (currentPosition == CENTER) {
                                    if (!getValue) {
                                        startMargin = motionY;
                                        getValue = true;
                                    }
                                    if (motionY > startMargin) {
                                        layoutParams.topMargin = topMargin - layoutParams.height;
                                        element.y = (int) ((float) layoutParams.topMargin / parentHeight * apfH);
                                    }
                                }
                            }
                        }
                    }
                }

                Log.d(TAG, "outOnTouch: currentPosition: " + currentPosition);
                // Applies the finger delta according to the handle chosen at ACTION_DOWN; NONE
                // matches no case and leaves the layout untouched.
                switch (currentPosition) {
                    case CENTER: {

                        // Raw delta since the previous event (ACTION_DOWN or the last move), which
                        // the end of this case stores again.
                        float mDeltaX = rawX - _downX;
                        float mDeltaY = rawY - _downY;

                        layoutParams.leftMargin = (int) (layoutParams.leftMargin + mDeltaX);
                        layoutParams.topMargin = (int) (layoutParams.topMargin + mDeltaY);

                        if (layoutParams.leftMargin < 0) {
                            layoutParams.leftMargin = 0;
                        }
                        if (layoutParams.topMargin < 0) {
                            layoutParams.topMargin = 0;
                        }
                        // Clamps with the last laid-out size of attachView, not the params, so the
                        // view stays inside the parent.
                        if (layoutParams.leftMargin + attachView.getWidth() > parentWidth) {
                            layoutParams.leftMargin = parentWidth - attachView.getWidth();
                        }
                        if (layoutParams.topMargin + attachView.getHeight() > parentHeight) {
                            layoutParams.topMargin = parentHeight - attachView.getHeight();
                        }
                        element.y = (int) ((float) layoutParams.topMargin / parentHeight * apfH);
                        element.x = (int) ((float) layoutParams.leftMargin / parentWidth * apfW);
                        break;
                    }
                    case TOP:
                        if (isQRCode) {
                            switchTopRight(element, layoutParams, parentHeight, parentWidth, rawY, rawX);
                        } else {
                            switchTop(element, layoutParams, parentHeight, rawY);
                        }
                        break;
                    case BOTTOM:
                        if (isQRCode) {
                            switchBottomRight(element, layoutParams, parentWidth, parentHeight, rawX, rawY);
                        } else {
                            switchBottom(element, layoutParams, parentHeight, rawY);
                        }
                        break;
                    case RIGHT:
                        if (isQRCode) {
                            switchRightBottom(element, layoutParams, parentWidth, parentHeight, rawX, rawY);
                        } else {
                            switchRight(element, layoutParams, parentWidth, rawX);
                        }

                        break;
                    case LEFT:
                        if (isQRCode) {
                            switchLeftBottom(element, layoutParams, parentWidth, parentHeight, rawX, rawY);
                        } else {
                            switchLeft(element, layoutParams, parentWidth, rawX);
                        }
                        break;
                    // Outside QR mode a corner is two single-edge handlers in turn. Each changes
                    // only its own margin or size.
                    case LEFT_TOP:
                        if (isQRCode) {
                            switchLeftTop(element, layoutParams, parentWidth, parentHeight, rawX, rawY);
                        } else {
                            switchLeft(element, layoutParams, parentWidth, rawX);
                            switchTop(element, layoutParams, parentHeight, rawY);
                        }
                        break;
                    case TOP_RIGHT:
                        if (isQRCode) {
                            switchTopRight(element, layoutParams, parentHeight, parentWidth, rawY, rawX);
                        } else {
                            switchRight(element, layoutParams, parentWidth, rawX);
                            switchTop(element, layoutParams, parentHeight, rawY);
                        }
                        break;
                    case RIGHT_BOTTOM:
                        if (isQRCode) {
                            switchRightBottom(element, layoutParams, parentWidth, parentHeight, rawX, rawY);
                        } else {
                            switchRight(element, layoutParams, parentWidth, rawX);
                            switchBottom(element, layoutParams, parentHeight, rawY);
                        }
                        break;
                    case BOTTOM_LEFT:
                        if (isQRCode) {
                            switchLeftBottom(element, layoutParams, parentWidth, parentHeight, rawX, rawY);
                        } else {
                            switchLeft(element, layoutParams, parentWidth, rawX);
                            switchBottom(element, layoutParams, parentHeight, rawY);
                        }
                        break;
                }
                // For any resize handle the edge snap runs here and the full resync overwrites the
                // Element values set by the switch methods. A centre drag keeps the values
                // computed above.
                if (element != null && currentPosition != CENTER) {
                    applyCanvasEdgeSnap(layoutParams, parentWidth, parentHeight);
                    syncElementLayoutToApf(layoutParams, parentWidth, parentHeight, element);
                }
                attachView.setLayoutParams(layoutParams);

                // Stores this event's raw position as the base for the next move's delta.
                _downX = rawX;
                _downY = rawY;
                if (onElementChangeListener != null) {
                    onElementChangeListener.onElementChange(element);
                }
                break;
            }

            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture clears the handle and the stored start layout as well.
                currentPosition = NONE;
                getValue = false;
                leftMargin = Integer.MAX_VALUE;
                topMargin = Integer.MAX_VALUE;
                width = Integer.MAX_VALUE;
                height = Integer.MAX_VALUE;
                setShowAllLine(false);
                break;
            case MotionEvent.ACTION_UP:
                // Final edge snap and resync for every handle, including centre drags.
                if (element != null && parentWidth > 0 && parentHeight > 0) {
                    applyCanvasEdgeSnap(layoutParams, parentWidth, parentHeight);
                    syncElementLayoutToApf(layoutParams, parentWidth, parentHeight, element);
                    attachView.setLayoutParams(layoutParams);
                }
                if (onClickUpListener != null) {
                    onClickUpListener.onClickUp();
                }
                getValue = false;
                // Sibling snapping runs after a centre drag on an auto-align Element, or whenever
                // a guide line is still showing.
                if ((element.isAutoAlign && currentPosition == CENTER) || hasLineShowUp()) {
                    final ViewGroup parent2 = (ViewGroup) attachView.getParent();
                    for (int i = 0; i < parent2.getChildCount(); i++) {
                        View view = parent2.getChildAt(i);
                        if (view != attachView) {
                            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
                            int topMargin = params.topMargin;
                            int leftMargin = params.leftMargin;
                            int eleWidth = params.width;
                            int eleHeight = params.height;

                            if (layoutParams.height + layoutParams.topMargin > topMargin && layoutParams.topMargin < topMargin + eleHeight && !mShowRightLine) {
                                // Gaps under autoAlignDistance close. Example: sibling left 500,
                                // our left 300, width 180: gap 20 < 28, so leftMargin becomes 320.
                                if (leftMargin - (layoutParams.leftMargin + layoutParams.width) < autoAlignDistance
                                        && leftMargin > layoutParams.leftMargin + layoutParams.width) {
                                    layoutParams.leftMargin = leftMargin - layoutParams.width;

                                    Log.d(TAG, "outOnTouch: if0-1: " + leftMargin + " - " + layoutParams.width + " = " + layoutParams.leftMargin);
                                }

                                // Checks for the left side are skipped while the left guide shows;
                                // the top and bottom checks below follow the same rule.
                                if (layoutParams.leftMargin - (leftMargin + eleWidth) < autoAlignDistance
                                        && layoutParams.leftMargin > leftMargin + eleWidth && !mShowLeftLine) {
                                    layoutParams.leftMargin = leftMargin + eleWidth;
                                    Log.d(TAG, "outOnTouch: if0-2");
                                }
                            }

                            if (layoutParams.width + layoutParams.leftMargin > leftMargin && layoutParams.leftMargin < leftMargin + eleWidth) {

                                if (topMargin - (layoutParams.topMargin + layoutParams.height) < autoAlignDistance
                                        && topMargin > layoutParams.topMargin + layoutParams.height && !mShowBottomLine) {
                                    layoutParams.topMargin = topMargin - layoutParams.height;

                                    Log.d(TAG, "outOnTouch: if1-1");
                                }

                                if (layoutParams.topMargin - (topMargin + eleHeight) < autoAlignDistance
                                        && layoutParams.topMargin > topMargin + eleHeight && !mShowTopLine) {
                                    layoutParams.topMargin = topMargin + eleHeight;

                                    Log.d(TAG, "outOnTouch: if1-2");
                                }
                            }
                        }

                    }
                    // Only the position changes in this pass, so only x and y are recomputed.
                    element.y = (int) ((float) layoutParams.topMargin / parentHeight * apfH);
                    element.x = (int) ((float) layoutParams.leftMargin / parentWidth * apfW);
                    attachView.setLayoutParams(layoutParams);

                    if (onElementChangeListener != null) {
                        onElementChangeListener.onElementChange(element);
                    }
                }
                // Clears the handle and the stored start layout so the next gesture captures fresh
                // values.
                currentPosition = NONE;

                leftMargin = Integer.MAX_VALUE;
                topMargin = Integer.MAX_VALUE;
                width = Integer.MAX_VALUE;
                height = Integer.MAX_VALUE;
                Log.d(TAG, "setShowAllLine: up");

                // Hides the guides after 300 ms on the main thread, so they stay visible briefly
                // after release.
                Handler mHandler = new Handler(Looper.getMainLooper());
                mHandler.postDelayed(() -> setShowAllLine(false), 300);

                // Saves the Element on the application's thread pool, off the UI thread.
                ZC_Application.threadPoolExecutor.execute(new Runnable() {
                    @Override
                    public void run() {
                        element.save();
                    }

                });
                // Reports the move in Element units since ACTION_DOWN. Example: x went from 16 to
                // 20, so deltaX is 4.
                if (onDragEndListener != null && element != null) {
                    onDragEndListener.onDragEnd(element, element.x - dragStartElementX, element.y - dragStartElementY);
                }
                break;
        }

        return true;
    }

    /**
     * Returns 0 for a top margin at or above the canvas top, and parentHeight for any other value.
     */
    private int povTop(int topMargin, int parentHeight) {
        if (topMargin <= 0) {
            return 0;
        }
        return parentHeight;
    }

    /**
     * Raises the attached view's width and height to the minimums by changing its params object in
     * place; no layout pass is requested here.
     */
    public void resetSize() {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) attachView.getLayoutParams();
        if (layoutParams.width < minWidth) {
            layoutParams.width = minWidth;
        }
        if (layoutParams.height < minHeight) {
            layoutParams.height = minHeight;
        }
    }

    /**
     * Resizes the attached Element to a square whose side is the larger of width and height, in
     * Element units; ori is not read. It returns early until apfW, apfH, a parent and the parent's
     * size are all available.
     */
    public void setLayoutSize(int width, int height, int ori) {
        if (attachView == null || apfW <= 0 || apfH <= 0) {
            return;
        }
        ViewGroup parent = (ViewGroup) attachView.getParent();
        if (parent == null) {
            return;
        }
        int parentWidth = parent.getWidth();
        int parentHeight = parent.getHeight();
        if (parentWidth <= 0 || parentHeight <= 0) {
            return;
        }

        Element element = (Element) attachView.getTag();
        // With an Element the side is held between 120 and min(apfW, apfH), the upper bound
        // winning when it is below 120. Example: apf 256×128, request 100×80 gives side 120; x 200
        // moves to 256 − 120 = 136.
        int square = Math.max(width, height);
        if (element != null) {
            int maxSquare = Math.min(apfW, apfH);
            square = Math.min(Math.max(square, 120), maxSquare);
            element.width = square;
            element.height = square;
            if (element.x + square > apfW) {
                element.x = Math.max(0, apfW - square);
            }
            if (element.y + square > apfH) {
                element.y = Math.max(0, apfH - square);
            }
            if (element.x < 0) {
                element.x = 0;
            }
            if (element.y < 0) {
                element.y = 0;
            }
        }

        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) attachView.getLayoutParams();
        // Converts the side to pixels on each axis separately. Example: parent 1024×512 with apf
        // 256×128 gives 480×480, and x 136 gives leftMargin 544.
        layoutParams.width = (int) ((float) square / apfW * parentWidth);
        layoutParams.height = (int) ((float) square / apfH * parentHeight);
        if (element != null) {
            layoutParams.leftMargin = (int) ((float) element.x / apfW * parentWidth);
            layoutParams.topMargin = (int) ((float) element.y / apfH * parentHeight);
        }
        // Edge snap first, then margins are pulled back so the whole box fits in the parent.
        applyCanvasEdgeSnap(layoutParams, parentWidth, parentHeight);
        if (layoutParams.leftMargin + layoutParams.width > parentWidth) {
            layoutParams.leftMargin = Math.max(0, parentWidth - layoutParams.width);
        }
        if (layoutParams.topMargin + layoutParams.height > parentHeight) {
            layoutParams.topMargin = Math.max(0, parentHeight - layoutParams.height);
        }
        if (element != null) {
            syncElementLayoutToApf(layoutParams, parentWidth, parentHeight, element);
            // Rounding in the pixel round trip can make width and height differ, so both are set
            // to the larger value to keep the Element square.
            int legacySquare = Math.max(element.width, element.height);
            element.width = legacySquare;
            element.height = legacySquare;
        }

        attachView.setLayoutParams(layoutParams);
        requestLayout();
        Log.d(TAG, "setLayoutSize: " + layoutParams.leftMargin + " w " + layoutParams.topMargin);
    }

    /**
     * Sets the attached view's height in pixels and requests a layout of this view.
     */
    public void setLayoutHeight(int height) {
        final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) attachView.getLayoutParams();
        layoutParams.height = height;
        requestLayout();
    }

    /**
     * Picks the handle from the touch position in this view: below 25% of the size counts as the
     * left or top band, above 80% as the right or bottom band. Corners are tested first. Example:
     * view 400×200, touch (50, 30) gives LEFT_TOP; (350, 100) gives RIGHT; (200, 100) gives
     * CENTER.
     */
    private void checkPosition(MotionEvent event) {
        float width = getWidth();
        float height = getHeight();
        float x = event.getX();
        float y = event.getY();
        if (x < 0.25f * width && y < 0.25f * height) {
            currentPosition = LEFT_TOP;
        } else if (x > 0.8f * width && y < 0.25f * height) {
            currentPosition = TOP_RIGHT;
        } else if (x > 0.8f * width && y > 0.8f * height) {
            currentPosition = RIGHT_BOTTOM;
        } else if (x < 0.25f * width && y > 0.8f * height) {
            currentPosition = BOTTOM_LEFT;
        } else if (x < 0.25f * width) {
            currentPosition = LEFT;
        } else if (y < 0.25f * height) {
            currentPosition = TOP;
        } else if (x > 0.8f * width) {
            currentPosition = RIGHT;
        } else if (y > 0.8f * height) {
            currentPosition = BOTTOM;
        } else {
            currentPosition = CENTER;
        }

    }

    /**
     * Each guide setter redraws at once so the line follows the flag.
     */
    public void setShowTopLine(boolean showTopLine) {
        mShowTopLine = showTopLine;
        invalidate();
    }

    public void setShowBottomLine(boolean showBottomLine) {
        mShowBottomLine = showBottomLine;
        invalidate();
    }

    public void setShowLeftLine(boolean showLeftLine) {
        mShowLeftLine = showLeftLine;
        invalidate();
    }

    public void setShowRightLine(boolean showRightLine) {
        mShowRightLine = showRightLine;
        invalidate();
    }

    /**
     * Sets or clears all four guide lines with one redraw.
     */
    public void setShowAllLine(boolean allShow) {
        mShowTopLine = allShow;
        mShowBottomLine = allShow;
        mShowLeftLine = allShow;
        mShowRightLine = allShow;

        Log.d(TAG, "outOnTouch: setShowAllLine: fa");
        invalidate();
    }

    /**
     * True when at least one guide line is showing.
     */
    private boolean hasLineShowUp() {
        if (mShowTopLine || mShowBottomLine || mShowLeftLine || mShowRightLine) {
            return true;
        }
        return false;
    }

    /**
     * When checked it draws the dashed frame, handle points and active-handle circle. Guide lines
     * are drawn whether or not the view is checked.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (isCheck) {
            paint.setStrokeWidth(6);
            paint.setColor(color);
            paint.setAntiAlias(true);
            paint.setStyle(Paint.Style.STROKE);
            paint.setPathEffect(dashPathEffect);
            // Insetting by half the 6 px stroke keeps the whole frame stroke inside the view
            // bounds.
            canvas.drawRect(paint.getStrokeWidth() / 2, paint.getStrokeWidth() / 2, getWidth() - paint.getStrokeWidth() / 2,
                    getHeight() - paint.getStrokeWidth() / 2, paint);
            setPoint(canvas);
            setCheckedPoint(canvas);
        }

        // Guide lines are 10 px wide, gray and round-capped, placed half a stroke outside each
        // edge.
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);

        p.setStrokeWidth(10);
        p.setColor(Color.GRAY);
        p.setStrokeCap(Paint.Cap.ROUND);

        float width = p.getStrokeWidth();
        if (mShowTopLine) {
            canvas.drawLine(-width / 2, -width / 2, getWidth() + width / 2, -width / 2, p);
        }
        if (mShowBottomLine) {
            canvas.drawLine(-width / 2, getHeight() + width / 2, getWidth() + width / 2, getHeight() + width / 2, p);
        }
        if (mShowLeftLine) {
            canvas.drawLine(-width / 2, -width / 2, -width / 2, getHeight() + width / 2, p);
        }
        if (mShowRightLine) {
            canvas.drawLine(getWidth() + width / 2, -width / 2, getWidth() + width / 2, getHeight() + width / 2, p);
        }
    }

    /**
     * Draws a 100 px radius circle centred on the active handle: edge handles at edge midpoints,
     * corners at the view's corners. Nothing is drawn for NONE or CENTER.
     */
    private void setCheckedPoint(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        // Keeps the RGB of the highlight color and sets alpha to 0x30 (48 of 255), giving a faint
        // translucent disc.
        p.setColor((color & 0x00ffffff) | 0x30000000);
        int x = 0, y = 0;
        if (currentPosition == LEFT) {
            x = 0;
            y = getHeight() / 2;
        } else if (currentPosition == TOP) {
            x = getWidth() / 2;
            y = 0;
        } else if (currentPosition == RIGHT) {
            x = getWidth();
            y = getHeight() / 2;
        } else if (currentPosition == BOTTOM) {
            x = getWidth() / 2;
            y = getHeight();
        } else if (currentPosition == LEFT_TOP) {
            x = 0;
            y = 0;
        } else if (currentPosition == TOP_RIGHT) {
            x = getWidth();
            y = 0;
        } else if (currentPosition == RIGHT_BOTTOM) {
            x = getWidth();
            y = getHeight();
        } else if (currentPosition == BOTTOM_LEFT) {
            x = 0;
            y = getHeight();
        }
        if (currentPosition != -1 && currentPosition != CENTER) {
            canvas.drawCircle(x, y, 100, p);
        }
    }

    /**
     * Draws gray corner brackets, each arm 55 px long, half a 6 px stroke outside the view edges.
     */
    private void setLine(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeWidth(6);
        p.setColor(Color.GRAY);
        p.setStrokeCap(Paint.Cap.ROUND);

        float width = p.getStrokeWidth();
        Log.d(TAG, "dispatchDraw: " + (width / 2 + 55));
        canvas.drawLine(-width / 2, -width / 2, 55, -width / 2, p);
        canvas.drawLine(-width / 2, -width / 2, -width / 2, 55, p);

        canvas.drawLine(getWidth() - 55, -width / 2, getWidth() + width / 2, -width / 2, p);
        canvas.drawLine(getWidth() + width / 2, -width / 2, getWidth() + width / 2, 55, p);

        canvas.drawLine(-width / 2, getHeight() - 55, -width / 2, getHeight() + width / 2, p);
        canvas.drawLine(-width / 2, getHeight() + width / 2, 55, getHeight() + width / 2, p);

        canvas.drawLine(getWidth() - 55, getHeight() + width / 2, getWidth() + width / 2, getHeight() + width / 2, p);
        canvas.drawLine(getWidth() + width / 2, getHeight() - 55, getWidth() + width / 2, getHeight() + width / 2, p);

    }

    /**
     * Edge handles are 40 px points in the highlight color with 32 px white points on top. Corner
     * handles are round-capped 40 px points.
     */
    private void setPoint(Canvas canvas) {
        Paint p = new Paint();
        p.setAntiAlias(true);
        p.setStrokeWidth(40);
        p.setColor(color);
        float width = p.getStrokeWidth();
        // -width / 2 + 20 is 0 for the 40 px stroke, so each handle is centred exactly on the
        // view's edge.
        canvas.drawPoint(getWidth() / 2.0f, -width / 2 + 20, p);
        canvas.drawPoint(-width / 2 + 20, getHeight() / 2.0f, p);
        canvas.drawPoint(getWidth() / 2.0f, getHeight() + width / 2 - 20, p);
        canvas.drawPoint(getWidth() + width / 2 - 20, getHeight() / 2.0f, p);

        // With the round cap set, the corner points draw as circles; the edge points above were
        // drawn with the default cap.
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint(-width / 2 + 20, -width / 2 + 20, p);
        canvas.drawPoint(getWidth() + width / 2 - 20, -width / 2 + 20, p);
        canvas.drawPoint(-width / 2 + 20, getHeight() + width / 2 - 20, p);
        canvas.drawPoint(getWidth() + width / 2 - 20, getHeight() + width / 2 - 20, p);

        // p2 keeps its default style and cap, since the two setters after it change p; the white
        // points are drawn with p2.
        Paint p2 = new Paint();
        p2.setAntiAlias(true);
        p2.setStrokeWidth(32);
        p2.setColor(0xFFFFFFFF);
        p.setStyle(Paint.Style.STROKE);
        p.setStrokeCap(Paint.Cap.ROUND);
        canvas.drawPoint(getWidth() / 2.0f, -width / 2 + 20, p2);
        canvas.drawPoint(-width / 2 + 20, getHeight() / 2.0f, p2);
        canvas.drawPoint(getWidth() / 2.0f, getHeight() + width / 2 - 20, p2);
        canvas.drawPoint(getWidth() + width / 2 - 20, getHeight() / 2.0f, p2);
    }

    /**
     * Called by onTouch when the view is touched while not checked; its boolean result is not read
     * there.
     */
    public interface OnFreeClickListener {

        boolean onFreeClick(BaseFragment f);
    }

    /**
     * Called after every move step and after an auto-align pass on release, with the updated
     * Element, which can be null during a move.
     */
    public interface OnElementChangeListener {
        void onElementChange(Element element);
    }

    /**
     * Called on every ACTION_UP, after the final edge snap and before sibling snapping.
     */
    public interface OnClickUpListener {
        void onClickUp();
    }

    public void setOnFreeClickListener(OnFreeClickListener onFreeClickListener) {
        this.onFreeClickListener = onFreeClickListener;
    }

    public void setOnElementChangeListener(OnElementChangeListener onElementChangeListener) {
        this.onElementChangeListener = onElementChangeListener;
    }

    /**
     * Sets the listener that is notified on release.
     */
    public void setOnCheckUpListener(OnClickUpListener onCheckUpListener) {
        this.onClickUpListener = onCheckUpListener;
    }

    /**
     * Reads the frame paint, whose width stays 0 (the Paint default) until the first checked draw
     * sets it to 6.
     */
    public int getStrokeWidth() {
        return (int) paint.getStrokeWidth();
    }

    /**
     * Receives the Element and its net move in Element units, once per gesture on ACTION_UP, and
     * only when an Element is attached.
     */
    public interface OnDragEndListener {
        void onDragEnd(Element element, int deltaX, int deltaY);
    }

    public void setOnDragEndListener(OnDragEndListener onDragEndListener) {
        this.onDragEndListener = onDragEndListener;
    }
}
