/*
 * Stacks an ImageView over an optional TextureView so one area can switch between a still image
 * and video. The TextureView is added only when elementType is non-zero. When its surface becomes
 * available, a new Surface wrapping it is handed to the registered listener. setDisplayStyle picks
 * stretch or aspect-fit for both views: the image through its scale type, the video through the
 * TextureView's measured size. The show methods toggle visibility and bring the chosen view to the
 * front.
 */
package com.dallaria.ledcontrol.view;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class MixtureView extends FrameLayout {
    private ImageView imageView;
    private TextureView textureView;
    /**
     * A value of -1 means no video size is set, so the TextureView measures normally.
     */
    private int videoHeight = -1;
    private int videoWidth;

    public interface OnSurfaceAvailableListener {
        void onSurfaceAvailable(Surface surface);
    }

    private OnSurfaceAvailableListener onSurfaceAvailableListener;

    public MixtureView(Context context, int elementType) {
        this(context, null, elementType);
    }

    public MixtureView(Context context, AttributeSet attributeSet,  int elementType) {
        this(context, attributeSet, 0, elementType);
    }

    public MixtureView(Context context, AttributeSet attributeSet, int defStyleAttr, int elementType) {
        super(context, attributeSet, defStyleAttr);
        this.imageView = new ImageView(context);
        this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        this.textureView = new TextureView(context) {
            protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                // With a video size set, the view takes the largest size with the video's aspect
                // ratio that fits the given space. For example, a 1000x500 space and a 1920x1080
                // video give scales 0.521 and 0.463, so the smaller one yields 888x500.
                if (MixtureView.this.videoHeight == -1 || MixtureView.this.videoWidth == -1) {
                    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
                    return;
                }
                float size = (((float) View.MeasureSpec.getSize(widthMeasureSpec)) * 1.0f) / ((float) MixtureView.this.videoWidth);
                float size2 = (((float) View.MeasureSpec.getSize(heightMeasureSpec)) * 1.0f) / ((float) MixtureView.this.videoHeight);
                float min = Math.min(size, size2);
                setMeasuredDimension((int) (((float) MixtureView.this.videoWidth) * min), (int) (min * ((float) MixtureView.this.videoHeight)));
            }
        };

        this.textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
            }

            public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true;
            }

            public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
            }

            public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
                if (MixtureView.this.onSurfaceAvailableListener != null) {
                    MixtureView.this.onSurfaceAvailableListener.onSurfaceAvailable(new Surface(surfaceTexture));
                }
            }
        });

        // The TextureView fills the frame and is centered, so a smaller aspect-fit size from
        // onMeasure sits in the middle.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        // With elementType 0 the TextureView is created but never added, so only the image is in
        // the layout.
        if (elementType != 0) {
            addView(this.textureView, layoutParams);
        }
        addView(this.imageView);
    }

    public void setDisplayStyle(String style, int videoWidth, int videoHeight) {
        // Style "0" stretches to fill; any other value keeps the aspect ratio using the given
        // video size.
        if ("0".equals(style)) {
            this.imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            this.videoHeight = -1;
            this.videoWidth = -1;
        }else {
            this.imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            this.videoHeight = videoHeight;
            this.videoWidth = videoWidth;
        }
        // Remeasures the TextureView so the new size rule takes effect.
        this.textureView.requestLayout();
    }

    public ImageView showImage() {
        if (this.textureView != null) {
            this.textureView.setVisibility(View.GONE);
        }
        this.imageView.setVisibility(View.VISIBLE);
        this.imageView.bringToFront();
        return this.imageView;
    }

    public void showDefault() {
        if (this.textureView != null) {
            this.textureView.setVisibility(View.GONE);
        }
        this.imageView.setVisibility(View.VISIBLE);
        this.imageView.bringToFront();
        // Clears the image, so the default view shows nothing.
        this.imageView.setImageBitmap(null);
    }

    public void showVideo() {
        if (this.textureView == null) {
            return;
        }
        this.imageView.setVisibility(View.GONE);
        this.imageView.setImageDrawable(null);
        this.textureView.setVisibility(View.VISIBLE);
        this.textureView.bringToFront();
    }

    public void setOnSurfaceAvailableListener(OnSurfaceAvailableListener onSurfaceAvailableListener) {
        this.onSurfaceAvailableListener = onSurfaceAvailableListener;
    }
}
