/*
 * Hosts a web page whose URL comes from the EXTRA_URL intent extra inside a WebView. JavaScript
 * and DOM storage are on. The page's file inputs are served by the system file chooser through an
 * activity result launcher. The WebView's pending file callback is kept in fileUploadCallback and
 * answered exactly once with the picked URIs or null. Back presses and the toolbar's navigation
 * icon both open a confirmation dialog, and the activity finishes only when it is confirmed.
 * onDestroy answers any pending callback, dismisses the dialog and destroys the WebView.
 */
package com.dallaria.ledcontrol.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import androidx.activity.OnBackPressedCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.base.BaseActivity;

/** 云平台入口内嵌页面。 */
public class CloudPlatformActivity extends BaseActivity {

    private static final String TAG = "CloudPlatformActivity";
    /** Intent extra：平台页面 URL */
    public static final String EXTRA_URL = "cloud_platform_url";

    private WebView webView;
    /**
     * Callback that the WebView is waiting on for the current file chooser; it is null when no
     * chooser is open.
     */
    private ValueCallback<Uri[]> fileUploadCallback;
    private ActivityResultLauncher<Intent> fileChooserLauncher;
    private AlertDialog exitConfirmDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate because activity result launchers must be registered before the
        // activity is started.
        fileChooserLauncher =
                registerForActivityResult(
                        new ActivityResultContracts.StartActivityForResult(),
                        result -> {
                            // The callback may already have been answered and cleared, for example
                            // by a failed launch, so a late result is ignored.
                            if (fileUploadCallback == null) {
                                return;
                            }
                            // Stays null for a cancelled pick or empty data; passing null tells
                            // the WebView that no file was chosen.
                            Uri[] results = null;
                            if (result.getResultCode() == Activity.RESULT_OK && result.getData() != null) {
                                Intent data = result.getData();
                                // A multi-select result comes back as ClipData, so each item's URI
                                // is copied in order; a single pick arrives in getData.
                                if (data.getClipData() != null) {
                                    int count = data.getClipData().getItemCount();
                                    results = new Uri[count];
                                    for (int i = 0; i < count; i++) {
                                        results[i] = data.getClipData().getItemAt(i).getUri();
                                    }
                                } else if (data.getData() != null) {
                                    results = new Uri[] {data.getData()};
                                }
                            }
                            fileUploadCallback.onReceiveValue(results);
                            // Clearing the field after the reply makes sure the same callback is
                            // never answered twice.
                            fileUploadCallback = null;
                        });

        setContentView(R.layout.activity_tutorial_web);

        // A callback added with enabled = true intercepts every back press for this lifecycle and
        // asks for confirmation instead of leaving.
        getOnBackPressedDispatcher()
                .addCallback(
                        this,
                        new OnBackPressedCallback(true) {
                            @Override
                            public void handleOnBackPressed() {
                                showExitConfirmDialog();
                            }
                        });

        Toolbar toolbar = findViewById(R.id.toolbar);
        // The toolbar is optional in the layout, so the action bar is set up only when it exists.
        if (toolbar != null) {
            setSupportActionBar(toolbar);
            ActionBar bar = getSupportActionBar();
            if (bar != null) {
                bar.setDisplayHomeAsUpEnabled(true);
                bar.setHomeButtonEnabled(true);
                bar.setDisplayShowTitleEnabled(true);
                bar.setTitle(getString(R.string.cloud_platform_title));
            }
            toolbar.setNavigationIcon(R.drawable.arrow_back_ios_new);
            toolbar.setNavigationOnClickListener(v -> showExitConfirmDialog());
        }

        webView = findViewById(R.id.webview);
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        webView.setBackgroundColor(Color.WHITE);

        webView.setWebViewClient(
                new WebViewClient());

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onShowFileChooser(
                    WebView webView,
                    ValueCallback<Uri[]> filePathCallback,
                    FileChooserParams fileChooserParams) {
                // A chooser that is still open gets null first, so its page is not left waiting
                // when a new request replaces it.
                if (fileUploadCallback != null) {
                    fileUploadCallback.onReceiveValue(null);
                }
                fileUploadCallback = filePathCallback;
                try {
                    // createIntent builds the chooser from the input's accepted types; launch can
                    // throw, for example when no app can handle the intent.
                    Intent intent = fileChooserParams.createIntent();
                    fileChooserLauncher.launch(intent);
                    return true;
                } catch (Exception e) {
                    Log.e(TAG, "onShowFileChooser", e);
                    fileUploadCallback = null;
                    filePathCallback.onReceiveValue(null);
                    return true;
                }
            }
        });

        // A missing or empty extra leaves the WebView blank instead of loading anything.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    /**
     * Sends the older back-press entry point to the same confirmation dialog.
     */
    @Override
    public void onBackPressed() {
        showExitConfirmDialog();
    }

    /** 再次确认后再退出。 */
    private void showExitConfirmDialog() {
        // Does nothing while the activity is finishing or while the dialog is already showing, so
        // repeated back presses do not stack dialogs.
        if (isFinishing()) {
            return;
        }
        if (exitConfirmDialog != null && exitConfirmDialog.isShowing()) {
            return;
        }
        exitConfirmDialog =
                new AlertDialog.Builder(this)
                        .setTitle(R.string.reminder)
                        .setMessage(R.string.cloud_platform_quit_tips)
                        .setNegativeButton(R.string.cancel, null)
                        .setPositiveButton(
                                R.string.ok,
                                (dialog, which) -> finish())
                        .create();
        // Styling runs in the show listener because the dialog's title, message and button views
        // only exist once it is shown.
        exitConfirmDialog.setOnShowListener(
                dialogInterface -> {
                    if (exitConfirmDialog.getWindow() != null) {
                        exitConfirmDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.BLACK));
                    }
                    TextView msg = exitConfirmDialog.findViewById(android.R.id.message);
                    if (msg != null) {
                        msg.setTextColor(Color.WHITE);
                    }
                    // Looks up the platform's alertTitle id by name; getIdentifier returns 0 if it
                    // is absent, and the null check below covers that case.
                    int titleId = getResources().getIdentifier("alertTitle", "id", "android");
                    TextView title = exitConfirmDialog.findViewById(titleId);
                    if (title != null) {
                        title.setTextColor(Color.WHITE);
                    }
                    Button positiveButton = exitConfirmDialog.getButton(DialogInterface.BUTTON_POSITIVE);
                    Button negativeButton = exitConfirmDialog.getButton(DialogInterface.BUTTON_NEGATIVE);
                    if (positiveButton != null) {
                        positiveButton.setTextColor(Color.WHITE);
                    }
                    if (negativeButton != null) {
                        negativeButton.setTextColor(Color.WHITE);
                    }
                });
        // The dialog is passed to showPlatformDialog from BaseActivity instead of being shown
        // directly.
        showPlatformDialog(exitConfirmDialog);
    }

    @Override
    protected void onDestroy() {
        // Releases the page's pending file request, dismisses the dialog so its window does not
        // outlive the activity, and destroys the WebView before the superclass teardown.
        if (fileUploadCallback != null) {
            fileUploadCallback.onReceiveValue(null);
            fileUploadCallback = null;
        }
        if (exitConfirmDialog != null) {
            exitConfirmDialog.dismiss();
            exitConfirmDialog = null;
        }
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
