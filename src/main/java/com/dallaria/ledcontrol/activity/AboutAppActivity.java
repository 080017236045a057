/*
 * Shows the app's version name and opens the usage agreement and privacy policy pages in
 * UseActivity. Tapping the app name twice within 500 ms clears the log files through LogUtil. A
 * toast reports whether the clear worked.
 */
package com.dallaria.ledcontrol.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;

import com.dallaria.ledcontrol.BuildConfig;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.base.BaseActivity;
import com.dallaria.ledcontrol.utils.LogUtil;
import com.dallaria.ledcontrol.utils.ToastUtils;

public class AboutAppActivity extends BaseActivity {
    /**
     * Longest gap allowed between the two taps of a double tap; a gap of exactly 500 ms still
     * counts.
     */
    private static final long DOUBLE_TAP_INTERVAL_MS = 500L;

    private TextView versionName;
    // 上次点击应用名称的时间，用于判断双击
    private long lastAppNameTapMs = 0;

    /**
     * Sets the action bar title and up button, then inflates the layout; initViews looks up views
     * by id, so it can only work after setContentView.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.about_app);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }
        setContentView(R.layout.activity_about_app);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

    @Override
    public void initViews() {
        versionName = findViewById(R.id.version_name);
        versionName.setText(BuildConfig.VERSION_NAME);
        // App名称 0.5 秒内双击清空日志
        findViewById(R.id.app_name_label).setOnClickListener(v -> {
            long now = System.currentTimeMillis();
            // On the first tap lastAppNameTapMs is 0, so the gap is huge and the tap is only
            // recorded. Taps at 10000 and 10400 ms are 400 ms apart, which is within 500, so logs
            // are cleared.
            if (now - lastAppNameTapMs <= DOUBLE_TAP_INTERVAL_MS) {
                // Resetting to 0 makes a third quick tap start a new pair instead of clearing
                // again.
                lastAppNameTapMs = 0;
                int n = LogUtil.clearLogFiles();
                // A non-negative result is treated as the number of files removed, and a negative
                // one as failure.
                if (n >= 0) {
                    ToastUtils.show(this, getString(R.string.log_cleared));
                    LogUtil.i("AboutAppActivity", "双击APP名称：已清空日志文件 " + n + " 个");
                } else {
                    ToastUtils.show(this, getString(R.string.log_clear_failed));
                }
            } else {
                lastAppNameTapMs = now;
            }
        });
        // The "body" extra selects the page: 1 is sent from the usage agreement link and 2 from
        // the privacy policy link.
        findViewById(R.id.use_agreement).setOnClickListener(v -> {
                    Intent intent = new Intent(AboutAppActivity.this, UseActivity.class)
                            .putExtra("body", 1);
                    startActivity(intent);
                }
        );
        findViewById(R.id.privacy_policy).setOnClickListener(v -> {
                    Intent intent = new Intent(AboutAppActivity.this, UseActivity.class)
                            .putExtra("body", 2);
                    startActivity(intent);
                }
        );
    }
}
