/*
 * Builds a horizontal row of three equal-width tap cells, each holding a centred 14 dp icon, that
 * choose left, centre or right alignment using ZcTextView's ALIGN_* values stored as view tags. A
 * tap reads the cell's tag and passes it to setTextAlign, which swaps the chosen icon to its
 * selector drawable and resets the other two to plain ones. The tap then reports the value to the
 * registered listener. Callers can also call setTextAlign directly to show a value without
 * notifying the listener.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.utils.DisplayUtils;

public class TextAlignCheck extends LinearLayout implements View.OnClickListener {
    private View left, center, right;
    /**
     * Starts at 0, which matches none of the ALIGN_* values, so the first setTextAlign with 1, 2
     * or 3 always updates the icons.
     */
    private int textAlign;
    private OnTextAlignChangeListener onTextAlignChangeListener;

    public void setOnTextAlignChangeListener(OnTextAlignChangeListener onTextAlignChangeListener) {
        this.onTextAlignChangeListener = onTextAlignChangeListener;
    }

    public TextAlignCheck(Context context) {
        this(context, null);
    }

    public TextAlignCheck(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextAlignCheck(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.HORIZONTAL);

        // One params object is shared by all three cells: width 0 with weight 1 splits the row
        // into equal thirds of the parent's width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        params.weight = 1.0f;
        left = new View(context);
        left.setBackgroundResource(R.drawable.icon_align_left);
        center = new View(context);
        center.setBackgroundResource(R.drawable.icon_align_center);
        right = new View(context);
        right.setBackgroundResource(R.drawable.icon_align_right);
        LinearLayout l, c, r;
        l = new LinearLayout(context);
        // The tag is an autoboxed Integer holding the alignment value; onClick unboxes it with an
        // int cast, so each tag must stay an Integer.
        l.setTag(ZcTextView.ALIGN_LEFT);
        l.setOnClickListener(this);
        l.setGravity(Gravity.CENTER);
        l.addView(left, DisplayUtils.dip2px(context, 14), DisplayUtils.dip2px(context, 14));
        c = new LinearLayout(context);
        c.setTag(ZcTextView.ALIGN_CENTER);
        c.setOnClickListener(this);
        c.setGravity(Gravity.CENTER);
        c.addView(center, DisplayUtils.dip2px(context, 14), DisplayUtils.dip2px(context, 14));
        r = new LinearLayout(context);
        r.setTag(ZcTextView.ALIGN_RIGHT);
        r.setOnClickListener(this);
        r.setGravity(Gravity.CENTER);
        r.addView(right, DisplayUtils.dip2px(context, 14), DisplayUtils.dip2px(context, 14));
        addView(l, params);
        addView(c, params);
        addView(r, params);
    }

    public void setTextAlign(int textAlign) {
        // A repeated value returns early; a value outside 1 to 3 is stored but leaves every icon
        // unchanged.
        if (this.textAlign == textAlign) return;
        this.textAlign = textAlign;
        if (textAlign == ZcTextView.ALIGN_LEFT) {
            left.setBackgroundResource(R.drawable.icon_align_left_selector);
            center.setBackgroundResource(R.drawable.icon_align_center);
            right.setBackgroundResource(R.drawable.icon_align_right);
        } else if (textAlign == ZcTextView.ALIGN_CENTER) {
            center.setBackgroundResource(R.drawable.icon_align_center_selector);
            left.setBackgroundResource(R.drawable.icon_align_left);
            right.setBackgroundResource(R.drawable.icon_align_right);
        } else if (textAlign == ZcTextView.ALIGN_RIGHT) {
            right.setBackgroundResource(R.drawable.icon_align_right_selector);
            left.setBackgroundResource(R.drawable.icon_align_left);
            center.setBackgroundResource(R.drawable.icon_align_center);
        }
    }

    @Override
    public void onClick(View v) {
        // The listener fires on every tap, even when that alignment was already selected and
        // setTextAlign returned early.
        setTextAlign((int) v.getTag());
        if (onTextAlignChangeListener != null) onTextAlignChangeListener.onTextAlignChange((int) v.getTag());
    }

    public interface OnTextAlignChangeListener {
        void onTextAlignChange(int align);
    }
}
