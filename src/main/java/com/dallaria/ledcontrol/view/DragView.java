/*
 * Turns vertical drags on this view into weight changes for two LinearLayout children, growing the
 * top view while shrinking the bottom one. Call setTopBottomView first to record both starting
 * weights. Call updateSize after the top view has been laid out, to set weightValue, the weight
 * per pixel; until then drags are ignored. The top weight stays between its starting value and
 * that value plus 30% of the bottom's starting weight, and the bottom weight stays in the mirrored
 * range. changeSize and changeSize2 set weights directly, without any drag.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

public class DragView extends View implements View.OnTouchListener {

    private static final String TAG = "DragView";
    private float downY;
    private View topView;
    private View bottomView;
    private float tWeight;
    private float bWeight;
    private float weightValue;

    public DragView(Context context) {
        this(context, null);
    }

    public DragView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnTouchListener(this);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the offset steady while the layout resizes and moves
                // this view.
                downY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                float rawY = event.getRawY();
                if (weightValue != 0) {
                    // Example: weightValue 0.002 (a weight of 1 over 500 px) and a 50 px drag down
                    // add 0.1 to the top weight and take 0.1 from the bottom weight.
                    int moveY = (int) (rawY - downY);
                    LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) topView.getLayoutParams();
                    tlp.weight = tlp.weight + moveY * weightValue;
                    if (tlp.weight < tWeight) {
                        tlp.weight = tWeight;
                    }
                    // Example: with tWeight 1 and bWeight 2, the top weight can grow to at most
                    // 1.6 and the bottom weight can shrink to no less than 1.4.
                    if (tlp.weight > tWeight + bWeight * 0.3f) {
                        tlp.weight = tWeight + bWeight * 0.3f;
                    }
                    topView.setLayoutParams(tlp);

                    LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
                    blp.weight = blp.weight - moveY * weightValue;
                    if (blp.weight > bWeight) {
                        blp.weight = bWeight;
                    }
                    if (blp.weight < bWeight - bWeight * 0.3f) {
                        blp.weight = bWeight - bWeight * 0.3f;
                    }
                    bottomView.setLayoutParams(blp);
                    // Resetting the start point makes each move apply only the distance since the
                    // previous event.
                    downY = rawY;
                }
                break;
        }
        // Returning true for every event keeps the MOVE events of the gesture coming to this
        // listener.
        return true;
    }

    public void setTopBottomView(View topView, View bottomView) {
        this.topView = topView;
        this.bottomView = bottomView;
        LinearLayout.LayoutParams tlp = (LinearLayout.LayoutParams) topView.getLayoutParams();
        tWeight = tlp.weight;
        LinearLayout.LayoutParams blp = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        bWeight = blp.weight;
    }

    public void updateSize() {
        int height = topView.getHeight();
        // The result is the top view's starting weight divided by its current height in pixels, so
        // the view must already have been laid out.
        weightValue = tWeight / (float) height;
    }

    public void changeSize(int screenOrientation) {
        LinearLayout.LayoutParams ttc = (LinearLayout.LayoutParams) topView.getLayoutParams();
        LinearLayout.LayoutParams bbc = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        // Orientation 0 applies the fully expanded split; any other value restores the starting
        // weights.
        if (screenOrientation == 0) {
            ttc.weight = tWeight + bWeight * 0.3f;
            bbc.weight = bWeight - bWeight * 0.3f;
        } else {
            ttc.weight = tWeight;
            bbc.weight = bWeight;
        }
        this.topView.setLayoutParams(ttc);
        this.bottomView.setLayoutParams(bbc);
    }

    public void changeSize2() {
        LinearLayout.LayoutParams ttc = (LinearLayout.LayoutParams) topView.getLayoutParams();
        LinearLayout.LayoutParams bbc = (LinearLayout.LayoutParams) bottomView.getLayoutParams();
        // Doubling both weights keeps their ratio, so the split on screen changes only against any
        // other weighted siblings.
        ttc.weight = tWeight * 2;
        bbc.weight = bWeight * 2;
        this.topView.setLayoutParams(ttc);
        this.bottomView.setLayoutParams(bbc);
    }
}
