/*
 * Shows a tutorial web page in a WebView, taking the address and toolbar title from the launching
 * intent, and keeps the page's videos from being saved. Download requests are only logged, long
 * presses on links whose address mentions video are consumed, and a script run after each page
 * load strips download and picture-in-picture options from videos and blocks their context menu.
 * When the page asks for full-screen video, the inner chrome client lays the video over the
 * window's decor view in a black container with a button that toggles a 90-degree rotation. Hiding
 * the video undoes that setup.
 */
package com.dallaria.ledcontrol.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.DownloadListener;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.base.BaseActivity;
import com.dallaria.ledcontrol.utils.NetworkUtils;

/**
 * 显示教程页面
 */
public class TutorialWebActivity extends BaseActivity {

    /**
     * Intent extra holding the address to load; when it is absent or empty nothing is loaded and
     * the page stays blank.
     */
    public static final String EXTRA_URL = "help_url";

    /**
     * Intent extra for the toolbar title; an absent or empty value falls back to the help string
     * resource.
     */
    public static final String EXTRA_TITLE = "help_title";

    private static final String TAG = "TutorialWebActivity";
    /**
     * Self-invoking script run after each page finishes. It marks every video element present at
     * that moment with no-download and no-remote-playback controls and disabled
     * picture-in-picture. It also adds a document-level context-menu listener that cancels the
     * menu whenever the event path contains a video, which also covers videos inserted later.
     * Errors are caught and logged to the page console.
     */
    private static final String JS_DISABLE_VIDEO_DOWNLOAD =
            "(function(){"
                    + "try{var videos=document.querySelectorAll('video');"
                    + "for(var i=0;i<videos.length;i++){var v=videos[i];"
                    + "v.setAttribute('controlsList','nodownload noremoteplayback');"
                    + "v.setAttribute('disablepictureinpicture','true');"
                    + "v.addEventListener('contextmenu',function(e){e.preventDefault();});"
                    + "}"
                    + "document.addEventListener('contextmenu',function(e){"
                    + "var path=e.composedPath?e.composedPath():[];"
                    + "for(var j=0;j<path.length;j++){var el=path[j];"
                    + "if(el && el.tagName && el.tagName.toLowerCase()==='video'){e.preventDefault();return false;}"
                    + "}});"
                    + "}catch(err){console && console.log && console.log(err);}"
                    + "})();";

    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before setContentView, so with no network the activity closes without building
        // views or assigning webView; onDestroy's null check covers that case.
        if (NetworkUtils.showNoNetworkToastIfUnavailable(this)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_tutorial_web);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setDisplayHomeAsUpEnabled(true);
                actionBar.setHomeButtonEnabled(true);
                actionBar.setDisplayShowTitleEnabled(true);
                String title = getIntent().getStringExtra(EXTRA_TITLE);
                actionBar.setTitle(TextUtils.isEmpty(title) ? getString(R.string.help) : title);
            }
            toolbar.setNavigationIcon(R.drawable.arrow_back_ios_new);
            // 点击返回
            toolbar.setNavigationOnClickListener(v -> finish());
        }

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        // JavaScript must be on for page scripts and for the post-load script to take effect.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // Overview mode with a wide viewport fits wide pages to the screen width; pinch zoom stays
        // available while the on-screen zoom buttons are hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        webView.setBackgroundColor(Color.TRANSPARENT);

        // 视频全屏
        webView.setWebChromeClient(new CustomWebChromeClient());
        webView.setWebViewClient(new TutorialWebViewClient());
        // The listener never starts a download, so any download the page triggers, video files
        // included, is dropped after logging.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
                // 阻止所有下载请求（包括视频下载）
                Log.d(TAG, "Blocked media download request: " + url);
            }

        });
        // 阻止长按下载视频
        webView.setOnLongClickListener(v -> {
            // Returning true consumes the long press so no link menu appears. This happens only
            // for unknown, anchor or image-anchor hits whose extra text contains "video" in any
            // letter case, e.g. a link ending in /Video/intro.mp4. All other hits return false and
            // keep the default behaviour.
            WebView.HitTestResult hitTestResult = ((WebView) v).getHitTestResult();
            if (hitTestResult == null) {
                return false;
            }
            int hitType = hitTestResult.getType();
            if (hitType == WebView.HitTestResult.UNKNOWN_TYPE
                    || hitType == WebView.HitTestResult.SRC_ANCHOR_TYPE
                    || hitType == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String url = hitTestResult.getExtra();
                // 如果检测到视频链接，阻止操作
                if (!TextUtils.isEmpty(url) && url.toLowerCase().contains("video")) {
                    return true;
                }
            }
            return false;
        });
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    protected void onDestroy() {
        // Destroyed and cleared before the superclass teardown; the field is null when onCreate
        // finished early.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }

    private void disableVideoDownloadControls(WebView view) {
        if (view == null) {
            return;
        }
        // No result callback is passed because the script returns nothing the activity uses.
        view.evaluateJavascript(JS_DISABLE_VIDEO_DOWNLOAD, null);
    }

    /**
     * Reapplies the video restrictions after every page finishes, including links followed inside
     * the tutorial, because each new document starts without them.
     */
    private class TutorialWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            disableVideoDownloadControls(view);
        }
    }

    /**
     * Holds full-screen state between onShowCustomView and onHideCustomView: a non-null customView
     * means full screen is active, currentRotation is either 0 or 90, and currentAnimatorSet is
     * kept so a new rotation or hiding can cancel a running one.
     */
    private class CustomWebChromeClient extends WebChromeClient {
        private View customView;
        private FrameLayout fullscreenContainer;
        private CustomViewCallback customViewCallback;
        private ImageView rotateButton;
        private float currentRotation = 0f;
        private int screenWidth;
        private int screenHeight;
        private int originalVideoWidth;
        private int originalVideoHeight;
        private AnimatorSet currentAnimatorSet;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // Only one custom view is shown at a time; a second request is rejected by reporting
            // it hidden at once to its own callback, leaving the current one untouched.
            if (customView != null) {
                callback.onCustomViewHidden();
                return;
            }

            customView = view;
            customViewCallback = callback;

            // 获取屏幕尺寸
            DisplayMetrics displayMetrics = new DisplayMetrics();
            // Screen size is captured once per show; rotateVideo swaps these two values to size
            // the turned video.
            getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            screenWidth = displayMetrics.widthPixels;
            screenHeight = displayMetrics.heightPixels;

            // 创建全屏容器
            fullscreenContainer = new FrameLayout(TutorialWebActivity.this);
            fullscreenContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenContainer.setBackgroundColor(Color.BLACK);

            // 原始状态下填充全屏
            FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT);
            customView.setLayoutParams(videoLayoutParams);
            fullscreenContainer.addView(customView);

            // 等待视频布局完成后获取实际尺寸
            customView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Removed on the first call so the size is recorded once. The fields
                            // are reset to 0 on hide, so each full-screen session measures again,
                            // falling back to the screen size when layout reports 0.
                            customView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                            // 如果原始尺寸为0，则使用视频视图的实际尺寸
                            if (originalVideoWidth == 0 || originalVideoHeight == 0) {
                                originalVideoWidth = customView.getWidth();
                                originalVideoHeight = customView.getHeight();

                                // 如果仍然为0，使用屏幕尺寸
                                if (originalVideoWidth == 0 || originalVideoHeight == 0) {
                                    originalVideoWidth = screenWidth;
                                    originalVideoHeight = screenHeight;
                                }
                            }
                        }
                    });

            // 创建旋转按钮
            rotateButton = new ImageView(TutorialWebActivity.this);
            // 48 dp square in the top-end corner, 16 dp from the top and end edges; the 12 dp
            // padding leaves a 24 dp icon area.
            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                    dpToPx(48), dpToPx(48));
            buttonParams.gravity = Gravity.TOP | Gravity.END;
            buttonParams.setMargins(0, dpToPx(16), dpToPx(16), 0);
            rotateButton.setLayoutParams(buttonParams);
            rotateButton.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色背景
            rotateButton.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
            rotateButton.setImageResource(R.drawable.ic_rotate_video);
            rotateButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rotateButton.setClickable(true);
            rotateButton.setFocusable(true);
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateVideo();
                }
            });

            // 将按钮添加到容器
            fullscreenContainer.addView(rotateButton);

            // 添加全屏容器到activity
            ((ViewGroup) getWindow().getDecorView()).addView(fullscreenContainer,
                    new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));

            // 设置全屏
            setFullscreen(true);
        }

        @Override
        public void onHideCustomView() {
            if (customView == null) {
                return;
            }

            // 退出全屏
            setFullscreen(false);

            // 取消正在进行的动画
            if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
                // Cancelling still fires the set's end listener, which writes the old target size;
                // the layout reset below comes after it, so that write is overwritten.
                currentAnimatorSet.cancel();
            }

            // 清除动画引用
            currentAnimatorSet = null;

            // 重置旋转角度和动画状态
            currentRotation = 0f;
            originalVideoWidth = 0;
            originalVideoHeight = 0;

            // 清除视频动画和旋转
            if (customView != null) {
                customView.setRotation(0f);
                customView.clearAnimation();
                // 重置视频布局参数
                FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) customView.getLayoutParams();
                if (params != null) {
                    params.width = FrameLayout.LayoutParams.MATCH_PARENT;
                    params.height = FrameLayout.LayoutParams.MATCH_PARENT;
                    customView.setLayoutParams(params);
                }
            }

            // 移除全屏容器
            if (fullscreenContainer != null) {
                // Hidden before removal; the parent check skips removal if the container is no
                // longer attached.
                fullscreenContainer.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) fullscreenContainer.getParent();
                if (parent != null) {
                    parent.removeView(fullscreenContainer);
                }
                fullscreenContainer = null;
            }

            // Tells WebView the custom view is gone once the container is detached, then drops the
            // references so a later onShowCustomView is accepted.
            customViewCallback.onCustomViewHidden();
            customView = null;
            rotateButton = null;
        }

        private void rotateVideo() {
            if (customView == null) {
                return;
            }

            // 先取消之前的动画
            if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
                // A cancelled set still runs its end listener and applies its own targets. The new
                // rotation starts from the stored angle, not the view's mid-animation angle.
                currentAnimatorSet.cancel();
            }

            // 切换旋转角度：0度或90度
            float previousRot = currentRotation;
            float currentRot;
            // Toggles between the two states: 0 becomes 90 and 90 becomes 0.
            if (previousRot == 0f) {
                currentRot = 90f;
            } else {
                currentRot = 0f;
            }
            currentRotation = currentRot;

            // 布局参数为空时创建默认参数
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) customView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT);
            }
            final boolean isLandscape = currentRot == 0f;
            // At 90° the view is laid out with swapped sides and centered so that, once turned, it
            // covers the screen. On a 1080×2340 screen it becomes 2340 wide and 1080 high, and
            // after rotating about its center it appears as 1080×2340. At 0° it fills the
            // container again with no gravity.
            final int targetWidth = isLandscape ? FrameLayout.LayoutParams.MATCH_PARENT : screenHeight;
            final int targetHeight = isLandscape ? FrameLayout.LayoutParams.MATCH_PARENT : screenWidth;
            final int targetGravity = isLandscape ? Gravity.NO_GRAVITY : Gravity.CENTER;

            // 创建旋转动画
            ObjectAnimator rotateAnimator = ObjectAnimator.ofFloat(customView, "rotation",
                    previousRot, currentRot);

            // 创建大小调整动画，动画结束时切换到目标尺寸
            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
            // The size is not interpolated. Earlier frames only reapply the current parameters,
            // and the targets are set once the fraction reaches 1, so the view turns at its old
            // size and then snaps to the new one.
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) customView.getLayoutParams();
                    if (params != null) {
                        // 动画结束时设置目标尺寸和gravity，确保旋转后居中
                        if (progress >= 1.0f) {
                            params.width = targetWidth;
                            params.height = targetHeight;
                            params.gravity = targetGravity;
                        }
                        customView.setLayoutParams(params);
                    }
                }
            });

            // 组合动画：旋转和大小调整同时进行
            currentAnimatorSet = new AnimatorSet();
            currentAnimatorSet.playTogether(rotateAnimator, sizeAnimator);
            // The 300 ms duration applies to both the rotation and the size animator.
            currentAnimatorSet.setDuration(300);
            currentAnimatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // 确保最终尺寸和gravity正确
                    FrameLayout.LayoutParams params =
                            (FrameLayout.LayoutParams) customView.getLayoutParams();
                    // Repeats the final assignment in case no update frame reached a fraction of
                    // 1, as when the set is cancelled.
                    if (params != null) {
                        params.width = targetWidth;
                        params.height = targetHeight;
                        params.gravity = targetGravity;
                        customView.setLayoutParams(params);
                    }
                }
            });
            currentAnimatorSet.start();
        }

        private void setFullscreen(boolean fullscreen) {
            // SYSTEM_UI_FLAG_FULLSCREEN hides the status bar. SYSTEM_UI_FLAG_VISIBLE clears all
            // system UI flags, so entering replaces any other flags on the decor view and leaving
            // drops them.
            int visibility = fullscreen ? View.SYSTEM_UI_FLAG_FULLSCREEN : View.SYSTEM_UI_FLAG_VISIBLE;
            getWindow().getDecorView().setSystemUiVisibility(visibility);
        }

        private int dpToPx(int dp) {
            // Rounds to the nearest pixel, e.g. 48 dp at density 2.75 gives 132 px.
            return Math.round(dp * getResources().getDisplayMetrics().density);
        }
    }
}
