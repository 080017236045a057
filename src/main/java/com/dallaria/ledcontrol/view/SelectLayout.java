/*
 * Lays out a horizontal strip of picked resources, each a 60dp frame holding a thumbnail and a
 * 32dp remove button at its top end. The selected thumbnail is the one with the border background,
 * and its frame is kept in selectViewParent. Tapping a thumbnail selects it and notifies the
 * select listener. Tapping remove takes out the frame and reports the Resources; if the selected
 * frame was removed, the first remaining thumbnail is selected.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.bean.Resources;
import com.dallaria.ledcontrol.utils.DisplayUtils;

public class SelectLayout extends LinearLayout implements View.OnClickListener {
    /**
     * Frame of the selected item, compared with a removed frame to decide whether the selection
     * must move.
     */
    private ViewParent selectViewParent;
    private OnSelectListener onSelectListener;
    private OnResourcesRemoveListener onResourcesRemoveListener;

    public SelectLayout(Context context) {
        this(context, null);
    }

    public SelectLayout(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public SelectLayout(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        setOrientation(HORIZONTAL);
    }

    /**
     * Clears every background, then adds a frame with a bordered thumbnail, so the newest item
     * becomes the selected one; the select listener is not called here.
     */
    public void addChild(Bitmap bitmap, Resources resources) {
        removeChildBackground();
        FrameLayout frameLayout = new FrameLayout(getContext());
        ImageView imageView = new ImageView(getContext());
        imageView.setId(R.id.thumbnail);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bitmap);
        imageView.setOnClickListener(this);
        // The plain tag holds the bitmap, and keyed tags hold the resource's local path and type
        // for select listeners to read.
        imageView.setTag(bitmap);
        imageView.setTag(R.id.video_path, resources.localFilePath);
        imageView.setTag(R.id.resource_type, resources.type);
        imageView.setBackgroundResource(R.drawable.frame_border);
        imageView.setPadding(DisplayUtils.dip2px(getContext(), 2.0f), DisplayUtils.dip2px(getContext(), 2.0f), DisplayUtils.dip2px(getContext(), 2.0f), DisplayUtils.dip2px(getContext(), 2.0f));
        frameLayout.addView(imageView);
        ImageView imageView2 = new ImageView(getContext());
        imageView2.setOnClickListener(this);
        // The remove button's tag holds the Resources passed to the remove listener.
        imageView2.setTag(resources);
        imageView2.setId(R.id.remove);
        imageView2.setImageResource(R.drawable.close_fill);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(-2, -2);
        layoutParams.width = DisplayUtils.dip2px(getContext(), 32.0f);
        layoutParams.height = DisplayUtils.dip2px(getContext(), 32.0f);
        layoutParams.gravity = Gravity.END;
        frameLayout.addView(imageView2, layoutParams);
        LayoutParams layoutParams2 = new LayoutParams(-2, -2);
        layoutParams2.width = DisplayUtils.dip2px(getContext(), 60.0f);
        layoutParams2.height = DisplayUtils.dip2px(getContext(), 60.0f);
        layoutParams2.leftMargin = DisplayUtils.dip2px(getContext(), 2.0f);
        layoutParams2.topMargin = DisplayUtils.dip2px(getContext(), 2.0f);
        layoutParams2.rightMargin = DisplayUtils.dip2px(getContext(), 2.0f);
        layoutParams2.bottomMargin = DisplayUtils.dip2px(getContext(), 2.0f);
        addView(frameLayout, layoutParams2);
        this.selectViewParent = frameLayout;
    }

    @Override
    public void onClick(View v) {
        int id =v.getId();
        if (id != R.id.remove) {
            if (id == R.id.thumbnail) {
                removeChildBackground();
                v.setBackgroundResource(R.drawable.frame_border);
                selectViewParent = v.getParent();
                if (onSelectListener != null) {
                    onSelectListener.onSelect(v);
                }
            }
        } else {
            // Removes the whole frame; the button's parent is still that frame afterward, which
            // the check below relies on.
            removeView((View) v.getParent());
            if (onResourcesRemoveListener != null) {
                onResourcesRemoveListener.onResourcesRemove((Resources) v.getTag());
            }
            // Selection moves to the first remaining item only when the removed frame was the
            // selected one.
            if (v.getParent() == selectViewParent) {
                setFirstSelect();
                return;
            }
            return;
        }
    }

    /**
     * Does nothing when the strip is empty, leaving selectViewParent pointing at the removed
     * frame.
     */
    private void setFirstSelect() {
        if (getChildCount() > 0) {
            // Assumes each child is a frame built by addChild, so it contains a thumbnail.
            View findViewById = (getChildAt(0)).findViewById(R.id.thumbnail);
            findViewById.setBackgroundResource(R.drawable.frame_border);
            selectViewParent = findViewById.getParent();
            if (onSelectListener != null) {
                onSelectListener.onSelect(findViewById);
            }
        }
    }

    public void setOnResourcesRemoveListener(OnResourcesRemoveListener onResourcesRemoveListener) {
        this.onResourcesRemoveListener = onResourcesRemoveListener;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public interface OnResourcesRemoveListener {
        void onResourcesRemove(Resources resources);
    }

    public interface OnSelectListener {
        void onSelect(View view);
    }

    /**
     * Clears the background of every view inside every frame, remove buttons included, which drops
     * the selection border. Each child must be a ViewGroup for the cast to hold.
     */
    public void removeChildBackground() {
        for (int i = 0; i < getChildCount(); i++) {
            ViewGroup viewGroup = (ViewGroup) getChildAt(i);
            for (int j = 0; j < viewGroup.getChildCount(); j++) {
                viewGroup.getChildAt(j).setBackground(null);
            }
        }
    }
}
