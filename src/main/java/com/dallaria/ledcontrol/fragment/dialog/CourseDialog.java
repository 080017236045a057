/*
 * Shows a web page in a dialog sized as fractions of the display. The page and both ratios are
 * kept in the fragment arguments, so a re-created dialog restores them. onCreateView configures a
 * WebView and loads the page. CourseWebViewClient keeps every navigation inside that WebView and,
 * after each page, runs a script that strips video download and picture-in-picture controls.
 * CustomWebChromeClient takes over when a video goes full screen: it lays a black container with a
 * rotate button over the dialog and stretches the window to the display. On exit it undoes all of
 * this and restores the ratio size.
 */
package com.dallaria.ledcontrol.fragment.dialog;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.dallaria.ledcontrol.R;

public class CourseDialog extends AiLayerDialogFragment {
    private static final String TAG = "CourseDialog";
    /**
     * Fraction of the display width, used by onStart and again after leaving full-screen video;
     * 0.9 on a 1080-pixel-wide display gives 972 pixels.
     */
    private float wp = 0.9f; // 默认宽度比例
    private float hp = 0.6f; // 默认高度比例
    /**
     * Passed straight to WebView.loadUrl, so it must hold a full URL; onCreate takes it back from
     * the arguments.
     */
    private String course_key;
    /**
     * Set in onCreateView, then destroyed and cleared in onDestroyView; it is null while no view
     * exists.
     */
    private WebView webView;
    /**
     * Runs in the page after each load. It marks every video present at that moment with
     * no-download and no-remote-playback controls, turns off picture-in-picture and blocks the
     * context menu on each. It also adds a document listener that blocks the context menu whenever
     * the event path holds a video. Errors are caught and logged to the page console. Videos added
     * later get only the document listener's blocking, not the attributes.
     */
    private static final String JS_DISABLE_VIDEO_DOWNLOAD = "(function(){try{var videos=document.querySelectorAll('video');" +
        "for(var i=0;i<videos.length;i++){var v=videos[i];v.setAttribute('controlsList','nodownload noremoteplayback');" +
        "v.setAttribute('disablepictureinpicture','true');v.addEventListener('contextmenu',function(e){e.preventDefault();});}" +
        "document.addEventListener('contextmenu',function(e){var path=e.composedPath?e.composedPath():[];" +
        "for(var j=0;j<path.length;j++){var el=path[j];if(el && el.tagName && el.tagName.toLowerCase()==='video'){e.preventDefault();return false;}}});}catch(err){console && console.log && console.log(err);}})();";

    /** The system re-creates the dialog through this; onCreate takes the page and ratios back. */
    public CourseDialog() {
    }

    // 带宽度和高度比例的构造函数
    public CourseDialog(String course_key, float widthRatio, float heightRatio) {
        // Ratios are applied to the display size in onStart; for example 0.8 and 0.5 on a 1080 by
        // 2340 display give 864 by 1170 pixels.
        this.course_key = course_key;
        this.wp = widthRatio;
        this.hp = heightRatio;
        // Must run after the fields are set, since it copies them into the arguments that onCreate
        // reads back.
        keepInArguments();
    }

    public CourseDialog(String course_key) {
        this.course_key = course_key;
        // The ratios keep their 0.9 and 0.6 defaults, and those defaults are also written to the
        // arguments.
        keepInArguments();
    }

    /** Kept in the arguments, so a re-created dialog shows the same page at the same size. */
    private void keepInArguments() {
        Bundle args = new Bundle();
        args.putString("course_key", course_key);
        args.putFloat("wp", wp);
        args.putFloat("hp", hp);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requireArguments throws when no arguments were set, so a first show needs one of the
        // keyed constructors. Re-creation through the no-argument constructor relies on the
        // arguments the system restores.
        course_key = requireArguments().getString("course_key");
        wp = requireArguments().getFloat("wp");
        hp = requireArguments().getFloat("hp");
    }

    @Override
    public void onStart() {
        super.onStart();
        Window window = getDialog().getWindow();
        if (window != null) {
            // A transparent background means only the inflated layout is drawn, not the default
            // dialog frame.
            window.setBackgroundDrawableResource(android.R.color.transparent);

            DisplayMetrics displayMetrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
            // The int cast truncates; for example 2340 × 0.6 gives 1404 pixels of height.
            window.setLayout((int) (displayMetrics.widthPixels * wp), (int) (displayMetrics.heightPixels * hp));
        }
    }

    @Override
    public void onDestroyView() {
        // The WebView is stopped, detached from its parent and destroyed before the fragment's
        // view goes away. The field is then cleared so nothing later touches a destroyed WebView.
        if (webView != null) {
            webView.stopLoading();
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
        super.onDestroyView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_course, container, false);

        // 关闭按钮
        ImageView btnClose = view.findViewById(R.id.btn_close);
        btnClose.setOnClickListener(v -> {
            dismiss();
        });

        // Clients and settings below are set before loadUrl, so the first page already uses them.
        webView = view.findViewById(R.id.webView);

        // 设置WebChromeClient用于处理全屏视频
        webView.setWebChromeClient(new CustomWebChromeClient());

        // 设置WebViewClient
        webView.setWebViewClient(new CourseWebViewClient());
        // The listener only logs, so no download is started for anything the page offers.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimetype, contentLength) -> {
            // 拦截所有下载请求（包含视频下载）
            Log.d(TAG, "Blocked media download request: " + url);
        });
        // Long presses on a link, an image link or an unknown target are consumed when their extra
        // text contains "video" in any case. Every other long press falls through to the WebView's
        // own handling.
        webView.setOnLongClickListener(v -> {
            android.webkit.WebView.HitTestResult hitTestResult = ((android.webkit.WebView) v).getHitTestResult();
            if (hitTestResult == null) {
                return false;
            }
            int type = hitTestResult.getType();
            if (type == android.webkit.WebView.HitTestResult.UNKNOWN_TYPE
                    || type == android.webkit.WebView.HitTestResult.SRC_ANCHOR_TYPE
                    || type == android.webkit.WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                String extra = hitTestResult.getExtra();
                if (!TextUtils.isEmpty(extra) && extra.toLowerCase().contains("video")) {
                    return true;
                }
            }
            return false;
        });

        // 配置WebView设置
        WebSettings webSettings = webView.getSettings();
        // JavaScript is needed both by the pages and by the script injected in onPageFinished.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A page loaded over HTTPS will not load HTTP subresources.
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Force dark needs API 29; older devices skip it.
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }

        // 加载课程URL
        webView.loadUrl(course_key);
        return view;
    }

    /**
     * Keeps all navigation in this WebView and runs the download-blocking script each time a page
     * finishes.
     */
    private class CourseWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Loading the request here and returning true means links never open outside this
            // WebView.
            view.loadUrl(request.getUrl().toString());
            return true;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            disableVideoDownloadControls(view);
        }
    }

    // 自定义WebChromeClient用于处理全屏视频
    private class CustomWebChromeClient extends WebChromeClient {
        /**
         * Non-null only while a full-screen video is shown; while it is set, a second
         * onShowCustomView is declined.
         */
        private View customView;
        /**
         * Black overlay added to the dialog window; it holds the video view and the rotate button.
         */
        private FrameLayout fullscreenContainer;
        /**
         * Called once on exit so the WebView takes the video back.
         */
        private CustomViewCallback customViewCallback;
        private ImageView rotateButton;
        /**
         * Toggles between 0 and 90 degrees in rotateVideo and is reset to 0 on exit.
         */
        private float currentRotation = 0f; // 当前旋转角度
        /**
         * Kept so that a new rotation, or leaving full screen, can cancel one still running.
         */
        private AnimatorSet currentAnimatorSet; // 当前动画集合

        // 屏幕尺寸
        private int screenWidth;
        /**
         * Display size read when full screen starts; rotateVideo swaps these for the 90-degree
         * layout.
         */
        private int screenHeight;

        // 视频原始尺寸
        private int originalVideoWidth;
        /**
         * Measured video size; stays 0 until the first layout after entering full screen, and is
         * zeroed again on exit.
         */
        private int originalVideoHeight;

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {
            // 如果已经有自定义视图，直接通知隐藏并返回
            if (customView != null) {
                // The WebView's request is declined at once, so it does not wait for a view that
                // will never show.
                callback.onCustomViewHidden();
                return;
            }

            // 保存自定义视图和回调
            customView = view;
            customViewCallback = callback;

            // 创建全屏容器
            fullscreenContainer = new FrameLayout(getActivity());
            fullscreenContainer.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenContainer.setBackgroundColor(Color.BLACK);

            // 设置视频视图
            customView.setLayoutParams(new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            fullscreenContainer.addView(customView);

            // 监听视频视图的大小变化，获取原始尺寸
            customView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself, so the size is taken on the first layout pass
                    // only.
                    customView.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                    if (originalVideoWidth == 0 || originalVideoHeight == 0) {
                        originalVideoWidth = customView.getWidth();
                        originalVideoHeight = customView.getHeight();

                        // 如果视图尺寸为0，使用屏幕尺寸
                        if (originalVideoWidth == 0 || originalVideoHeight == 0) {
                            // screenWidth and screenHeight are filled further down in this method,
                            // before any layout pass runs, so this fallback uses the display size.
                            // They stay 0 if the dialog window is null.
                            originalVideoWidth = screenWidth;
                            originalVideoHeight = screenHeight;
                        }
                    }
                }
            });

            // 创建旋转按钮
            rotateButton = new ImageView(getActivity());
            // At density 2.75, 48 dp becomes 132 pixels and 16 dp becomes 44.
            int buttonSize = dpToPx(48);
            int buttonMargin = dpToPx(16);

            FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(
                    buttonSize, buttonSize);
            // 将按钮放在右上角
            buttonParams.gravity = Gravity.TOP | Gravity.END;
            // Margins only on the top and end sides keep the button inset from the top-end corner.
            buttonParams.setMargins(0, buttonMargin, buttonMargin, 0);

            rotateButton.setLayoutParams(buttonParams);
            rotateButton.setBackgroundColor(Color.parseColor("#80000000")); // 半透明黑色背景
            rotateButton.setPadding(dpToPx(12), dpToPx(12), dpToPx(12), dpToPx(12));
            rotateButton.setImageResource(R.drawable.ic_rotate_video);
            rotateButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
            rotateButton.setClickable(true);
            rotateButton.setFocusable(true);

            // 旋转按钮点击事件
            rotateButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rotateVideo();
                }
            });

            // 将按钮添加到全屏容器
            fullscreenContainer.addView(rotateButton);

            // 将全屏容器添加到Dialog
            getDialog().getWindow().addContentView(fullscreenContainer, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));

            // 设置Dialog全屏
            Window dialogWindow = getDialog().getWindow();
            // The window is stretched to the whole display so the overlay is not clipped to the
            // ratio size set in onStart.
            if (dialogWindow != null) {
                // 获取屏幕尺寸
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                screenWidth = displayMetrics.widthPixels;
                screenHeight = displayMetrics.heightPixels;

                dialogWindow.setLayout(screenWidth, screenHeight);
            }

            // 设置全屏样式
            setFullscreen(true);
        }

        @Override
        public void onHideCustomView() {
            // Nothing to undo if no video is full screen; this also makes a repeated call
            // harmless.
            if (customView == null) {
                return;
            }

            // 恢复非全屏
            setFullscreen(false);

            // 停止正在运行的动画
            if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
                // A cancelled set still runs its end listener, which writes its final size; the
                // reset below then overwrites it.
                currentAnimatorSet.cancel();
            }
            currentAnimatorSet = null;

            // 重置旋转相关变量
            currentRotation = 0f;
            // Zeroed so the next full-screen entry measures the new video.
            originalVideoWidth = 0;
            originalVideoHeight = 0;

            // 重置customView的属性到初始状态
            if (customView != null) {
                customView.setRotation(0f);
                customView.clearAnimation(); // 清除任何残留的动画

                // 重置布局参数到初始状态
                FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) customView.getLayoutParams();
                if (videoParams != null) {
                    // Restores the fill-parent size that rotateVideo may have swapped to display
                    // height by display width.
                    videoParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    videoParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    customView.setLayoutParams(videoParams);
                }
            }

            // 移除全屏容器
            if (fullscreenContainer != null) {
                fullscreenContainer.setVisibility(View.GONE);
                ViewGroup parent = (ViewGroup) fullscreenContainer.getParent();
                if (parent != null) {
                    parent.removeView(fullscreenContainer);
                }
                // Cleared so the next entry builds a fresh container.
                fullscreenContainer = null;
            }

            // 通知WebView隐藏自定义视图
            customViewCallback.onCustomViewHidden();

            // 清理引用
            customView = null;
            // With customView back to null, the next onShowCustomView is accepted again.
            rotateButton = null;

            // 恢复Dialog原始大小
            Window dialogWindow = getDialog().getWindow();
            // Returns the dialog to its width and height ratios after the full-display size set in
            // onShowCustomView.
            if (dialogWindow != null) {
                DisplayMetrics displayMetrics = new DisplayMetrics();
                getActivity().getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                dialogWindow.setLayout((int) (displayMetrics.widthPixels * wp), (int) (displayMetrics.heightPixels * hp));
            }
        }

        /**
         * Each tap flips the video between 0 and 90 degrees over 300 ms. At 90 the view is laid
         * out display-height wide, display-width tall and centred. On a 1080 by 2340 display it
         * becomes 2340 by 1080 and, turned a quarter, fills the screen. At 0 it returns to
         * fill-parent with no gravity.
         */
        private void rotateVideo() {
            // 检查customView是否存在
            if (customView == null) {
                return;
            }

            // 停止之前的动画
            if (currentAnimatorSet != null && currentAnimatorSet.isRunning()) {
                // Cancelling runs the old set's end listener, so its target size is written before
                // the new rotation starts.
                currentAnimatorSet.cancel();
            }

            // 确定新的旋转角度
            float startRotation = currentRotation;
            // Any value other than exactly 0 goes to 0, so the angle only alternates between the
            // two.
            float targetRotation = currentRotation == 0f ? 90f : 0f;
            currentRotation = targetRotation;

            // 获取当前布局参数
            FrameLayout.LayoutParams currentParams = (FrameLayout.LayoutParams) customView.getLayoutParams();
            if (currentParams == null) {
                currentParams = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
            }

            // 确定最终的布局尺寸和位置
            final int finalWidth;
            final int finalHeight;
            final int finalGravity;

            if (targetRotation == 0f) {
                // 旋转到初始状态
                finalWidth = ViewGroup.LayoutParams.MATCH_PARENT;
                finalHeight = ViewGroup.LayoutParams.MATCH_PARENT;
                finalGravity = Gravity.NO_GRAVITY;
            } else {
                // 旋转到90度状态
                finalWidth = screenHeight;
                finalHeight = screenWidth;
                finalGravity = Gravity.CENTER;
            }

            // 仅使用属性动画，不使用布局动画
            ObjectAnimator rotationAnimator = ObjectAnimator.ofFloat(customView, "rotation",
                    startRotation, targetRotation);
            // Makes no visible change until its last frame, when it applies the final size; each
            // earlier frame reapplies the unchanged params, and only the rotation animator moves
            // the view.
            ValueAnimator sizeAnimator = ValueAnimator.ofFloat(0f, 1f);
            sizeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float progress = animation.getAnimatedFraction();

                    // 获取当前布局参数
                    FrameLayout.LayoutParams currentLayoutParams = (FrameLayout.LayoutParams) customView.getLayoutParams();
                    if (currentLayoutParams != null) {
                        // 根据进度调整尺寸和位置
                        if (progress < 1f) {
                            // 在动画过程中，保持当前尺寸
                        } else {
                            // 动画结束，设置最终尺寸
                            currentLayoutParams.width = finalWidth;
                            currentLayoutParams.height = finalHeight;
                            currentLayoutParams.gravity = finalGravity;
                        }
                        customView.setLayoutParams(currentLayoutParams);
                    }
                }
            });

            // 创建动画集合
            currentAnimatorSet = new AnimatorSet();
            currentAnimatorSet.playTogether(rotationAnimator, sizeAnimator);
            // Both animators share the 300 ms duration, so the final size lands as the rotation
            // completes.
            currentAnimatorSet.setDuration(300);
            currentAnimatorSet.addListener(new android.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(android.animation.Animator animation) {
                    // 确保最终布局参数正确
                    FrameLayout.LayoutParams finalLayoutParams = (FrameLayout.LayoutParams) customView.getLayoutParams();
                    // Writes the final size again, also when the set is cancelled before its last
                    // frame.
                    if (finalLayoutParams != null) {
                        finalLayoutParams.width = finalWidth;
                        finalLayoutParams.height = finalHeight;
                        finalLayoutParams.gravity = finalGravity;
                        customView.setLayoutParams(finalLayoutParams);
                    }
                }
            });
            currentAnimatorSet.start();
        }

        private void setFullscreen(boolean enable) {
            final int flags;
            // Hides the status bar on entry and clears the flags on exit; the flags go on the
            // activity's decor view, not on the dialog window.
            if (enable) {
                // 全屏显示，隐藏状态栏
                flags = android.view.View.SYSTEM_UI_FLAG_FULLSCREEN;
            } else {
                // 恢复正常显示
                flags = android.view.View.SYSTEM_UI_FLAG_VISIBLE;
            }

            getActivity().getWindow().getDecorView().setSystemUiVisibility(flags);
        }

        // dp 转 px 辅助方法
        private int dpToPx(int dp) {
            float density = getActivity().getResources().getDisplayMetrics().density;
            // Rounded rather than truncated, so 12 dp at density 2.625 gives 31.5, which rounds to
            // 32 pixels.
            return Math.round((float) dp * density);
        }
    }

    private void disableVideoDownloadControls(WebView targetWebView) {
        if (targetWebView == null) {
            return;
        }
        // The result callback is null, so the script's outcome is not reported back.
        targetWebView.evaluateJavascript(JS_DISABLE_VIDEO_DOWNLOAD, null);
    }
}
