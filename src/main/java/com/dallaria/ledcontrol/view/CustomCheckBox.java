/*
 * Shows a horizontal row with a text label and, at its right end, a 12dp square whose background
 * drawable shows whether the box is checked. setChecked changes the drawable and stores the flag,
 * and isChecked reads the flag back. The shown code attaches no click or touch handling, so
 * callers must call setChecked themselves to change the state.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.utils.DisplayUtils;

public class CustomCheckBox extends LinearLayout {
    private TextView left;
    private View view;
    
    public boolean isChecked;
    
    public CustomCheckBox(Context context) {
        this(context, null);
    }
    
    public CustomCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public CustomCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        
        left = new TextView(context);
        left.setTextSize(12);
        left.setTextColor(getResources().getColor(R.color.itemTextColor));
        // A width of 0 with weight 1 gives the label all the width the 12dp indicator does not
        // use, with a 24dp gap before the indicator.
        LayoutParams l1 = new LayoutParams(0, LayoutParams.WRAP_CONTENT);
        l1.weight = 1;
        l1.rightMargin = DisplayUtils.dip2px(context, 24);
        
        view = new View(context);
        view.setBackgroundResource(R.drawable.checkbox_normal);
        isChecked = false;
        
        addView(left, l1);
        addView(view, new LayoutParams(DisplayUtils.dip2px(context, 12), DisplayUtils.dip2px(context, 12)));
    }
    
    public void setLeftText(int resId) {
        left.setText(getContext().getString(resId));
    }
    
    public void setLeftText(CharSequence text) {
        left.setText(text);
    }
    
    public void setChecked(boolean check) {
        // The drawable and the flag are set together, so the box on screen and the isChecked value
        // always agree.
        view.setBackgroundResource(check ? R.drawable.checkbox_pressed : R.drawable.checkbox_normal);
        isChecked = check;
    }
    
    public boolean isChecked() {
        return isChecked;
    }
}
