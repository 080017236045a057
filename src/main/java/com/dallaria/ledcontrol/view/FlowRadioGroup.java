/*
 * Places radio-group children from left to right and wraps to a new row when the next child, with
 * its margins and the group's side padding, would go past the available width. onMeasure runs this
 * wrapping to find the widest row and the sum of the row heights. onLayout repeats the same test
 * against the width actually given and places each child. A row is as tall as its tallest child,
 * margins included. Child layout params are cast to MarginLayoutParams, which RadioGroup's own
 * params extend.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

public class FlowRadioGroup extends RadioGroup {
    public FlowRadioGroup(Context context) {
        super(context);
    }
    
    public FlowRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int sizeWidth = MeasureSpec.getSize(widthMeasureSpec);
        int modeWidth = MeasureSpec.getMode(widthMeasureSpec);
        int sizeHeight = MeasureSpec.getSize(heightMeasureSpec);
        int modeHeight = MeasureSpec.getMode(heightMeasureSpec);
        // Children are measured with the group's own specs, so a single child may be as wide as
        // the whole group.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
        int count = getChildCount();
        int width = 0;
        int height = 0;
        int childrenWidth = 0;
        int childrenHeight = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            int tempWidth = v.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
            // Example: width 300, padding 10 and 10, a row already 200 wide and a next child 100
            // wide give 200 + 100 + 20 = 320 > 300, so the child starts a new row.
            if (childrenWidth + tempWidth + getPaddingLeft() + getPaddingRight() > sizeWidth) // 是否需要换行
            {
                // Closing a row: its width counts toward the widest row, its height is added, and
                // the new row starts with this child.
                width = Math.max(childrenWidth, width);
                childrenWidth = tempWidth;
                height += childrenHeight;
                childrenHeight = v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                childrenWidth += tempWidth;
                childrenHeight = Math.max(childrenHeight, v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            // No wrap ever closes the last row, so its width and height are added here. With no
            // children the loop does not run, and the size is just the padding.
            if (i == count - 1) {
                height += childrenHeight;
                width = Math.max(childrenWidth, width);
            }
        }
        width += getPaddingLeft() + getPaddingRight();
        height += getPaddingTop() + getPaddingBottom();
        // Only EXACTLY takes the parent's size. Under AT_MOST or UNSPECIFIED the content size is
        // used, even when it is larger than an AT_MOST limit.
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = sizeWidth;
        }
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = sizeHeight;
        }
        setMeasuredDimension(width, height);
    }
    
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        int childLeft = getPaddingLeft();
        int childTop = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < count; i++) {
            View v = getChildAt(i);
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
            // r - l is the width actually given. This is the same test as in onMeasure, so the
            // rows match the measured height.
            if (childLeft + lp.leftMargin + v.getMeasuredWidth() + lp.rightMargin + getPaddingRight() > r - l) // 是否需要换行
            {
                childLeft = getPaddingLeft();
                childTop += lineHeight;
                lineHeight = getChildAt(i).getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            } else {
                lineHeight = Math.max(lineHeight, v.getMeasuredHeight() + lp.topMargin + lp.bottomMargin);
            }
            int cl = childLeft + lp.leftMargin;
            int ct = childTop + lp.topMargin;
            int cr = cl + v.getMeasuredWidth();
            int cb = ct + v.getMeasuredHeight();
            v.layout(cl, ct, cr, cb);
            // Moves past the child's full box, with both side margins, so the next child starts
            // after it.
            childLeft += lp.leftMargin + v.getMeasuredWidth() + lp.rightMargin;
        }
    }
}
