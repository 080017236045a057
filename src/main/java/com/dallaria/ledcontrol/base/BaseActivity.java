/*
 * Base for the app's activities: whenever resources are fetched it applies the language saved in
 * the "language_prefs" preferences, or the system locale if none is saved. It runs an initViews
 * hook after every setContentView, and reports resume, pause and shown platform dialogs to
 * AiWorkflowScreenActionExecutor. Subclasses set their layout and can rely on initViews running
 * with it already attached. showPlatformDialog is the shared path for dialogs, so the AI workflow
 * and the application's global floating window learn about each one.
 */
package com.dallaria.ledcontrol.base;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.LocaleList;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.dallaria.ledcontrol.ai.AiWorkflowScreenActionExecutor;
import com.dallaria.ledcontrol.app.ZC_Application;

import java.util.Locale;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * False from onCreate until onDestroy has returned from super; it is cleared before
     * super.onCreate, so it is already false while the framework creates the activity.
     */
    public boolean quit;

    /**
     * 平台对话框统一入口：显示对话框，并通知 AI 工作流与 {@link ZC_Application} 的全局悬浮窗。
     */
    protected void showPlatformDialog(Dialog dialog) {
        // The window type is set before show() so the dialog is added as an application panel; a
        // dialog with no window is shown with its default type.
        if (dialog.getWindow() != null) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL);
        }
        dialog.show();
        // Both notifications run after show(), so they see a dialog that is already on screen.
        AiWorkflowScreenActionExecutor.onPlatformDialogShown(this, dialog);
        ZC_Application.Companion.getApp().getAiGlobalFloatingWindow().promoteOverlayAfterPlatformDialogShown(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        quit = false;
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        quit = true;
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        // Resume is reported after super.onPostResume, whereas pause is reported in onPause before
        // super.onPause.
        AiWorkflowScreenActionExecutor.onHostResumed(this);
    }

    @Override
    protected void onPause() {
        AiWorkflowScreenActionExecutor.onHostPaused(this);
        super.onPause();
    }

    public void initViews() {}

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Both overloads call initViews only after the layout is attached, so overrides can look
        // up views at once.
        initViews();
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        initViews();
    }

    @Override
    public Resources getResources(){
        // Runs on every resource lookup and reads the preference each time, so a newly saved
        // language tag is applied by the next lookup.
        Resources resources = super.getResources();

        // 获取 SharedPreferences
        SharedPreferences preferences = getSharedPreferences("language_prefs", MODE_PRIVATE);
        // 获取保存的语言标签
        String appLanguage = preferences.getString("app_language", "");

        // 如果没有保存的语言设置，使用系统语言
        if (TextUtils.isEmpty(appLanguage)) {
            // With no saved tag, the system configuration is copied and its first locale becomes
            // the process default, undoing any locale chosen earlier by the app.
            Configuration config = new Configuration(Resources.getSystem().getConfiguration());

            LocaleList localeList = config.getLocales();
            Locale systemLocale = localeList.get(0);
            Locale.setDefault(systemLocale);
            resources.updateConfiguration(config, resources.getDisplayMetrics());
            return resources;
        }

        // 根据保存的语言标签获取 Locale
        Locale locale = null;

        // Only the listed tags map to a locale; "zh-Hans" and "zh-Hant" select simplified and
        // traditional Chinese, and languages without a Locale constant are built from their bare
        // language code.
        switch (appLanguage) {
            case "zh-Hans":
                locale = Locale.SIMPLIFIED_CHINESE;
                break;
            case "zh-Hant":
                locale = Locale.TRADITIONAL_CHINESE;
                break;
            case "en":
                locale = Locale.ENGLISH;
                break;
            case "ja":
                locale = Locale.JAPANESE;
                break;
            case "de":
                locale = Locale.GERMAN;
                break;
            case "ko":
                locale = Locale.KOREAN;
                break;
            case "fr":
                locale = Locale.FRENCH;
                break;
            case "es":
                locale = new Locale("es");
                break;
            case "tr":
                locale = new Locale("tr");
                break;
            case "pt":
                locale = new Locale("pt");
                break;
            case "nl":
                locale = new Locale("nl");
                break;
            case "ar":
                locale = new Locale("ar");
                break;
            case "fa":
                locale = new Locale("fa");
                break;
            case "th":
                locale = new Locale("th");
                break;
            case "vi":
                locale = new Locale("vi");
                break;
            case "ru":
                locale = new Locale("ru");
                break;
            case "pl":
                locale = new Locale("pl");
                break;
        }

        // An unknown tag leaves both the resources and the default locale as they already are.
        if (locale == null) {
            return resources;
        }

        Locale.setDefault(locale);
        // The current configuration is copied and only its locale is replaced, so its other
        // settings are kept.
        Configuration config = new Configuration(resources.getConfiguration());

        config.setLocale(locale);

        resources.updateConfiguration(config, resources.getDisplayMetrics());
        return resources;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
