/*
 * Displays the usage agreement or privacy policy in a WebView, choosing the page from intent
 * extras and the device language. A non-empty address extra takes priority; otherwise the int
 * extra picks the document, and Chinese, Japanese or any other language picks a matching page.
 * Every page is a bundled asset except the Chinese privacy policy, which loads from a remote HTTPS
 * page.
 */
package com.dallaria.ledcontrol.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.webkit.WebView;

import androidx.appcompat.app.ActionBar;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.base.BaseActivity;

import java.util.Locale;

public class UseActivity extends BaseActivity {

    /**
     * Values for the int extra under NAME; any other value, including the default 0, loads nothing
     * when no address is given.
     */
    public static final int USE_AGREEMENT = 1;
    public static final int PRIVACY_POLICY = 2;

    public static final String NAME = "body";
    private static final String TAG = "UseActivity";
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar supportActionBar = getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayHomeAsUpEnabled(true);
        }

        setContentView(R.layout.activity_use);


        int body = getIntent().getIntExtra(NAME, 0);

        // Language code only, so every Chinese locale maps to "zh" and every Japanese locale maps
        // to "ja".
        String language = Locale.getDefault().getLanguage();
        Log.d(TAG, "onCreate: " + language);
        // Same key as TutorialWebActivity.EXTRA_URL.
        String url = getIntent().getStringExtra("help_url");
        if (TextUtils.isEmpty(url)) {
            url = "";
        }
        if (TextUtils.isEmpty(url) && body == USE_AGREEMENT) {
            if (language.equals("zh")) {
                url = "file:///android_asset/use_agreement.html";
            } else if (language.equals("ja")) {
                url = "file:///android_asset/use_agreement_ja.html";
            } else {
                url = "file:///android_asset/use_agreement_en.html";
            }
        }
        else if (TextUtils.isEmpty(url) && body == PRIVACY_POLICY) {
            if (language.equals("zh")) {
                url = "https://www.vendor.example/protocol/privacy_policy.html";
            } else if (language.equals("ja")) {
                url = "file:///android_asset/privacy_policy_ja.html";
            } else {
                url = "file:///android_asset/privacy_policy_en.html";
            }
        }

        // 启用JavaScript
        webView.getSettings().setJavaScriptEnabled(true);
        if (!TextUtils.isEmpty(url)) {
            webView.loadUrl(url);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        // Returns true for every item, so all menu selections count as handled.
        return true;
    }

    @Override
    public void initViews() {
        webView = findViewById(R.id.web_view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webView.destroy();
    }
}
