package com.dallaria.ledcontrol.screens;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.dallaria.ledcontrol.AppRun;
import com.dallaria.ledcontrol.BuildConfig;
import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.activity.AboutAppActivity;
import com.dallaria.ledcontrol.activity.CloudPlatformActivity;
import com.dallaria.ledcontrol.activity.HelpActivity;
import com.dallaria.ledcontrol.activity.LanguageActivity;
import com.dallaria.ledcontrol.activity.MainActivity;
import com.dallaria.ledcontrol.activity.SplashActivity;
import com.dallaria.ledcontrol.activity.TutorialWebActivity;
import com.dallaria.ledcontrol.activity.UseActivity;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.utils.LogUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;

/** About, agreement and privacy, help and its tutorials, the language switch, the log viewer and the cloud platform. */
@RunWith(RobolectricTestRunner.class)
@Config(application = ZC_Application.class)
public class OtherScreensTest {

    /** Each test's app is a process of its own: its logger starts again with it. */
    @After
    public void endProcess() {
        LogUtil.shutdown();
    }

    /** The page [from] opens on a tap of [view], loaded from the app's own assets. */
    private static String pageOpened(Activity from, int view, Class<? extends Activity> screen, int webView) throws Exception {
        from.findViewById(view).performClick();
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        Activity page = Robolectric.buildActivity(screen, next).setup().get();
        String url = shadowOf((WebView) page.findViewById(webView)).getLastLoadedUrl();
        try (InputStream in = page.getAssets().open(url.replace("file:///android_asset/", ""))) {
            assertTrue(in.available() > 0);
        }
        return url;
    }

    @Test
    public void aboutShowsTheVersionAndOpensAgreementAndPrivacy() throws Exception {
        AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
        assertEquals(BuildConfig.VERSION_NAME, ((TextView) about.findViewById(R.id.version_name)).getText().toString());
        assertEquals("User agreement", ((TextView) about.findViewById(R.id.use_agreement)).getText().toString());
        assertEquals("Privacy policy", ((TextView) about.findViewById(R.id.privacy_policy)).getText().toString());
        assertEquals("file:///android_asset/use_agreement_en.html",
                pageOpened(about, R.id.use_agreement, UseActivity.class, R.id.web_view));
        assertEquals("file:///android_asset/privacy_policy_en.html",
                pageOpened(about, R.id.privacy_policy, UseActivity.class, R.id.web_view));
    }

    @Test
    public void helpOpensATutorial() throws Exception {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ConnectivityManager network = help.getSystemService(ConnectivityManager.class);
        NetworkCapabilities online = ShadowNetworkCapabilities.newInstance();
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(online).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), online);
        ListView list = help.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent next = shadowOf(help).getNextStartedActivity();
        assertEquals(help.getString(R.string.help_find_device), next.getStringExtra("help_title"));
        TutorialWebActivity page = Robolectric.buildActivity(TutorialWebActivity.class, next).setup().get();
        assertEquals(help.getString(R.string.course_url_1),
                shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void helpTopicTappedOfflineSaysSoAndStays() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        ConnectivityManager network = help.getSystemService(ConnectivityManager.class);
        shadowOf(network).setNetworkCapabilities(network.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        ListView list = help.findViewById(R.id.list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(help.getString(R.string.no_network_connection), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(help).getNextStartedActivity());
        assertFalse(help.isFinishing());
    }

    @Test
    public void choosingALanguageRestartsThroughSplashInIt() {
        LanguageActivity language = Robolectric.buildActivity(LanguageActivity.class).setup().get();
        language.findViewById(R.id.item_ja).performClick();
        Intent next = shadowOf(language).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(language.isFinishing());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, next).setup().get();
        assertEquals("ja", splash.getResources().getConfiguration().getLocales().get(0).getLanguage());
    }

    @Test
    public void logViewerShowsTheLogLiveAndAboutsDoubleTapClearsIt() throws Exception {
        try (AppRun run = new AppRun()) {
            MainActivity main = run.main(run.splash(true)).get();
            main.findViewById(R.id.log_viewer_tap_zone).performClick();
            TextView log = main.findViewById(R.id.tv_log_viewer_content);
            AppRun.waitFor(() -> log.isShown() && log.getText().toString().contains("应用启动完成"));
            LogUtil.d("OtherScreensTest", "a line while the viewer shows");
            AppRun.waitFor(() -> log.getText().toString().contains("a line while the viewer shows"));
            main.findViewById(R.id.btn_log_viewer_close).performClick();
            assertFalse(log.isShown());

            AboutAppActivity about = Robolectric.buildActivity(AboutAppActivity.class).setup().get();
            about.findViewById(R.id.app_name_label).performClick();
            about.findViewById(R.id.app_name_label).performClick();
            assertEquals(about.getString(R.string.log_cleared), ShadowToast.getTextOfLatestToast());
            main.findViewById(R.id.log_viewer_tap_zone).performClick();
            AppRun.waitFor(() -> !log.getText().toString().equals(main.getString(R.string.log_viewer_loading)));
            assertFalse(log.getText().toString().contains("应用启动完成"));
        }
    }

    @Test
    public void cloudPlatformLoadsItsPageHandsItAPickedFileAndAsksBeforeLeaving() {
        String url = "http://127.0.0.1:9/platform";
        CloudPlatformActivity cloud = Robolectric.buildActivity(CloudPlatformActivity.class,
                new Intent().putExtra(CloudPlatformActivity.EXTRA_URL, url)).setup().get();
        WebView web = cloud.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Uri[][] handed = new Uri[1][];
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, files -> handed[0] = files, new WebChromeClient.FileChooserParams() {
            @Override public int getMode() { return MODE_OPEN; }
            @Override public String[] getAcceptTypes() { return new String[]{"image/*"}; }
            @Override public boolean isCaptureEnabled() { return false; }
            @Override public CharSequence getTitle() { return null; }
            @Override public String getFilenameHint() { return null; }
            @Override public Intent createIntent() { return new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"); }
        });
        Intent chooser = shadowOf(cloud).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, chooser.getAction());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(cloud).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(picked));
        assertArrayEquals(new Uri[]{picked}, handed[0]);

        cloud.getOnBackPressedDispatcher().onBackPressed();
        assertFalse(cloud.isFinishing());
        ((androidx.appcompat.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(cloud.isFinishing());
    }
}
