/*
 * Runs the language picker screen, which shows one row per language plus a follow-system row and
 * hides rows according to LanguageListConfig. It checks the radio button of the stored choice, and
 * when a row is tapped it stores the new tag and restarts the app at SplashActivity. onCreate runs
 * initViews before restoreSelection, because initViews binds the views, click listeners and row
 * visibility, and the selection fallback depends on which rows are visible. The chosen tag is kept
 * under KEY_LANGUAGE in the private language_prefs file and copied into ZC_Application.language,
 * where an empty string means follow the system.
 */
package com.dallaria.ledcontrol.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.dallaria.ledcontrol.R;
import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.base.BaseActivity;
import com.dallaria.ledcontrol.config.LanguageListConfig;

import java.util.ArrayList;
import java.util.Set;

/**
 * 语言设置页
 * - 若 {@link com.dallaria.ledcontrol.config.LanguageListConfig#isShowFollowSystemOption()} 为 true，显示「跟随系统」并可选中
 * - 语言列表仅展示 {@link com.dallaria.ledcontrol.config.LanguageListConfig#getEnabledLocaleTagsSnapshot()} 中的项；集合为空时不启用按行过滤，显示全部语言行
 */
public class LanguageActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Preference key for the chosen locale tag; an empty stored string stands for following the
     * system language.
     */
    private static final String KEY_LANGUAGE = "app_language";
    /**
     * Row ids in the same order as LANGUAGE_OPTION_VALUES, so index i of one array pairs with
     * index i of the other and both must keep equal length and order. applySelection walks this
     * array to find the first visible row when follow system must not stay checked.
     */
    private static final int[] LANGUAGE_OPTION_ROW_IDS = {
            R.id.item_zh_hans, R.id.item_zh_hant, R.id.item_en, R.id.item_ja,
            R.id.item_ko, R.id.item_fr, R.id.item_de, R.id.item_es, R.id.item_pt,
            R.id.item_ru, R.id.item_tr, R.id.item_pl, R.id.item_fa, R.id.item_th,
            R.id.item_nl, R.id.item_vi, R.id.item_ar
    };
    /**
     * Locale tags matching LANGUAGE_OPTION_ROW_IDS by index, for example index 2 pairs
     * R.id.item_en with "en". The same strings are repeated in applySelection, onClick and
     * applyLanguageListVisibility, so adding a language means updating all of them.
     */
    private static final String[] LANGUAGE_OPTION_VALUES = {
            "zh-Hans", "zh-Hant", "en", "ja", "ko", "fr", "de", "es", "pt",
            "ru", "tr", "pl", "fa", "th", "nl", "vi", "ar"
    };

    /**
     * One radio button per row; applySelection unchecks all of them before checking one, which
     * keeps at most one checked through this class.
     */
    private RadioButton rbFollowSystem;
    private RadioButton rbZhHans;
    private RadioButton rbZhHant;
    private RadioButton rbEn;
    private RadioButton rbJa;
    private RadioButton rbKo;
    private RadioButton rbFr;
    private RadioButton rbDe;
    private RadioButton rbEs;
    private RadioButton rbPt;
    private RadioButton rbRu;
    private RadioButton rbTr;
    private RadioButton rbPl;
    private RadioButton rbFa;
    private RadioButton rbTh;
    private RadioButton rbNl;
    private RadioButton rbVi;
    private RadioButton rbAr;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);

        Toolbar toolbar = findViewById(R.id.toolbar_language);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setTitle(R.string.language);
            actionBar.setDisplayHomeAsUpEnabled(true);
        }

        // initViews has to come first because it assigns the radio button fields and sets row
        // visibility, and restoreSelection reads both.
        initViews();
        restoreSelection();
    }

    @Override
    public void initViews() {
        // The row layout and its radio button both get this activity as click listener, which is
        // why onClick accepts either id for each language.
        LinearLayout itemFollowSystem = findViewById(R.id.item_follow_system);
        LinearLayout itemZhHans = findViewById(R.id.item_zh_hans);
        LinearLayout itemZhHant = findViewById(R.id.item_zh_hant);
        LinearLayout itemEn = findViewById(R.id.item_en);
        LinearLayout itemJa = findViewById(R.id.item_ja);
        LinearLayout itemKo = findViewById(R.id.item_ko);
        LinearLayout itemFr = findViewById(R.id.item_fr);
        LinearLayout itemDe = findViewById(R.id.item_de);
        LinearLayout itemEs = findViewById(R.id.item_es);
        LinearLayout itemPt = findViewById(R.id.item_pt);
        LinearLayout itemRu = findViewById(R.id.item_ru);
        LinearLayout itemTr = findViewById(R.id.item_tr);
        LinearLayout itemPl = findViewById(R.id.item_pl);
        LinearLayout itemFa = findViewById(R.id.item_fa);
        LinearLayout itemTh = findViewById(R.id.item_th);
        LinearLayout itemNl = findViewById(R.id.item_nl);
        LinearLayout itemVi = findViewById(R.id.item_vi);
        LinearLayout itemAr = findViewById(R.id.item_ar);

        rbFollowSystem = findViewById(R.id.rb_follow_system);
        rbZhHans = findViewById(R.id.rb_zh_hans);
        rbZhHant = findViewById(R.id.rb_zh_hant);
        rbEn = findViewById(R.id.rb_en);
        rbJa = findViewById(R.id.rb_ja);
        rbKo = findViewById(R.id.rb_ko);
        rbFr = findViewById(R.id.rb_fr);
        rbDe = findViewById(R.id.rb_de);
        rbEs = findViewById(R.id.rb_es);
        rbPt = findViewById(R.id.rb_pt);
        rbRu = findViewById(R.id.rb_ru);
        rbTr = findViewById(R.id.rb_tr);
        rbPl = findViewById(R.id.rb_pl);
        rbFa = findViewById(R.id.rb_fa);
        rbTh = findViewById(R.id.rb_th);
        rbNl = findViewById(R.id.rb_nl);
        rbVi = findViewById(R.id.rb_vi);
        rbAr = findViewById(R.id.rb_ar);

        itemFollowSystem.setOnClickListener(this);
        itemZhHans.setOnClickListener(this);
        itemZhHant.setOnClickListener(this);
        itemEn.setOnClickListener(this);
        itemJa.setOnClickListener(this);
        itemKo.setOnClickListener(this);
        itemFr.setOnClickListener(this);
        itemDe.setOnClickListener(this);
        itemEs.setOnClickListener(this);
        itemPt.setOnClickListener(this);
        itemRu.setOnClickListener(this);
        itemTr.setOnClickListener(this);
        itemPl.setOnClickListener(this);
        itemFa.setOnClickListener(this);
        itemTh.setOnClickListener(this);
        itemNl.setOnClickListener(this);
        itemVi.setOnClickListener(this);
        itemAr.setOnClickListener(this);

        rbFollowSystem.setOnClickListener(this);
        rbZhHans.setOnClickListener(this);
        rbZhHant.setOnClickListener(this);
        rbEn.setOnClickListener(this);
        rbJa.setOnClickListener(this);
        rbKo.setOnClickListener(this);
        rbFr.setOnClickListener(this);
        rbDe.setOnClickListener(this);
        rbEs.setOnClickListener(this);
        rbPt.setOnClickListener(this);
        rbRu.setOnClickListener(this);
        rbTr.setOnClickListener(this);
        rbPl.setOnClickListener(this);
        rbFa.setOnClickListener(this);
        rbTh.setOnClickListener(this);
        rbNl.setOnClickListener(this);
        rbVi.setOnClickListener(this);
        rbAr.setOnClickListener(this);

        // Visibility is applied here, before any selection is restored, so applySelection and
        // isRowVisible see the final set of shown rows.
        applyLanguageListVisibility();
    }

    private SharedPreferences getLanguagePreferences() {
        // restoreSelection, normalizeStoredLanguage and saveLanguage all go through this method,
        // so they read and write the same private file.
        return getSharedPreferences("language_prefs", Context.MODE_PRIVATE);
    }

    private void restoreSelection() {
        SharedPreferences p = getLanguagePreferences();
        // A missing key yields the empty string, which applySelection treats as follow system.
        String lang = p.getString(KEY_LANGUAGE, "");
        // May rewrite the stored preference and ZC_Application.language before anything is shown.
        lang = normalizeStoredLanguage(lang, p);
        applySelection(lang);
    }

    /**
     * 存储的语言不在可选列表中时清空；若不显示「跟随系统」，改为启用列表中的首项
     */
    private String normalizeStoredLanguage(String lang, SharedPreferences p) {
        // An offered tag is kept as is, with null turned into the empty string so the switch in
        // applySelection always gets a non-null String.
        if (LanguageListConfig.isLocaleOffered(lang)) {
            return lang == null ? "" : lang;
        }
        // Only a non-empty tag that is no longer offered is cleared in storage and in
        // ZC_Application.language; an empty value needs no write.
        if (lang != null && !lang.isEmpty()) {
            p.edit().putString(KEY_LANGUAGE, "").apply();
            ZC_Application.language = "";
        }
        // With follow system hidden the empty string has no row to check, so the tag the enabled
        // set's iterator yields first becomes the stored choice, and which tag that is depends on
        // the set's iteration order. If the set is empty, the empty string is returned and
        // applySelection later moves the check to the first visible row without storing it.
        if (!LanguageListConfig.isShowFollowSystemOption()) {
            Set<String> set = LanguageListConfig.getEnabledLocaleTagsSnapshot();
            if (!set.isEmpty()) {
                String first = set.iterator().next();
                p.edit().putString(KEY_LANGUAGE, first).apply();
                ZC_Application.language = first;
                return first;
            }
        }
        return "";
    }

    private void applyLanguageListVisibility() {
        Set<String> set = LanguageListConfig.getEnabledLocaleTagsSnapshot();
        // An empty set means no allow-list, so hasAllow is false and every language row is shown.
        // For example, the set {"en","ja"} leaves only the en and ja rows visible, plus follow
        // system if its flag is on.
        boolean hasAllow = !set.isEmpty();
        // The follow-system row depends only on its own flag, never on the enabled set.
        setRowWithDivider(R.id.item_follow_system, R.id.language_div_after_follow, LanguageListConfig.isShowFollowSystemOption());
        setRowWithDivider(R.id.item_zh_hans, R.id.language_div_after_zh_hans, !hasAllow || set.contains("zh-Hans"));
        setRowWithDivider(R.id.item_zh_hant, R.id.language_div_after_zh_hant, !hasAllow || set.contains("zh-Hant"));
        setRowWithDivider(R.id.item_en, R.id.language_div_after_en, !hasAllow || set.contains("en"));
        setRowWithDivider(R.id.item_ja, R.id.language_div_after_ja, !hasAllow || set.contains("ja"));
        setRowWithDivider(R.id.item_ko, R.id.language_div_after_ko, !hasAllow || set.contains("ko"));
        setRowWithDivider(R.id.item_fr, R.id.language_div_after_fr, !hasAllow || set.contains("fr"));
        setRowWithDivider(R.id.item_de, R.id.language_div_after_de, !hasAllow || set.contains("de"));
        setRowWithDivider(R.id.item_es, R.id.language_div_after_es, !hasAllow || set.contains("es"));
        setRowWithDivider(R.id.item_pt, R.id.language_div_after_pt, !hasAllow || set.contains("pt"));
        setRowWithDivider(R.id.item_ru, R.id.language_div_after_ru, !hasAllow || set.contains("ru"));
        setRowWithDivider(R.id.item_tr, R.id.language_div_after_tr, !hasAllow || set.contains("tr"));
        setRowWithDivider(R.id.item_pl, R.id.language_div_after_pl, !hasAllow || set.contains("pl"));
        setRowWithDivider(R.id.item_fa, R.id.language_div_after_fa, !hasAllow || set.contains("fa"));
        setRowWithDivider(R.id.item_th, R.id.language_div_after_th, !hasAllow || set.contains("th"));
        setRowWithDivider(R.id.item_nl, R.id.language_div_after_nl, !hasAllow || set.contains("nl"));
        setRowWithDivider(R.id.item_vi, R.id.language_div_after_vi, !hasAllow || set.contains("vi"));
        // The ar row is switched without a divider id, unlike every other row here.
        setRowOnly(R.id.item_ar, !hasAllow || set.contains("ar"));
    }

    /**
     * The row and the divider after it always share one visibility; GONE rather than INVISIBLE, so
     * hidden rows take no space in the layout.
     */
    private void setRowWithDivider(int rowId, int dividerId, boolean visible) {
        int v = visible ? View.VISIBLE : View.GONE;
        findViewById(rowId).setVisibility(v);
        findViewById(dividerId).setVisibility(v);
    }

    private void setRowOnly(int rowId, boolean visible) {
        findViewById(rowId).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * A missing view counts as hidden, so onClick ignores clicks for it.
     */
    private boolean isRowVisible(int rowId) {
        View v = findViewById(rowId);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /**
     * Precondition: lang is non-null, since switching on a null String throws
     * NullPointerException.
     */
    private void applySelection(String lang) {
        // Every button is cleared first so that only the one picked by the switch below remains
        // checked.
        rbFollowSystem.setChecked(false);
        rbZhHans.setChecked(false);
        rbZhHant.setChecked(false);
        rbEn.setChecked(false);
        rbJa.setChecked(false);
        rbKo.setChecked(false);
        rbFr.setChecked(false);
        rbDe.setChecked(false);
        rbEs.setChecked(false);
        rbPt.setChecked(false);
        rbRu.setChecked(false);
        rbTr.setChecked(false);
        rbPl.setChecked(false);
        rbFa.setChecked(false);
        rbTh.setChecked(false);
        rbNl.setChecked(false);
        rbVi.setChecked(false);
        rbAr.setChecked(false);
        switch (lang) {
            case "zh-Hans":
                rbZhHans.setChecked(true);
                break;
            case "zh-Hant":
                rbZhHant.setChecked(true);
                break;
            case "en":
                rbEn.setChecked(true);
                break;
            case "ja":
                rbJa.setChecked(true);
                break;
            case "ko":
                rbKo.setChecked(true);
                break;
            case "fr":
                rbFr.setChecked(true);
                break;
            case "de":
                rbDe.setChecked(true);
                break;
            case "es":
                rbEs.setChecked(true);
                break;
            case "pt":
                rbPt.setChecked(true);
                break;
            case "ru":
                rbRu.setChecked(true);
                break;
            case "tr":
                rbTr.setChecked(true);
                break;
            case "pl":
                rbPl.setChecked(true);
                break;
            case "fa":
                rbFa.setChecked(true);
                break;
            case "th":
                rbTh.setChecked(true);
                break;
            case "nl":
                rbNl.setChecked(true);
                break;
            case "vi":
                rbVi.setChecked(true);
                break;
            case "ar":
                rbAr.setChecked(true);
                break;
            // Both the empty string and any tag not listed here check follow system.
            case "":
            default:
                rbFollowSystem.setChecked(true);
                break;
        }
        // 若仅显示列表中的语言，且当前「跟随系统」已隐藏，勿保持选中
        if (rbFollowSystem.isChecked()) {
            View o = findViewById(R.id.item_follow_system);
            if (o != null && o.getVisibility() != View.VISIBLE) {
                rbFollowSystem.setChecked(false);
                // Fallback picks the first visible row in LANGUAGE_OPTION_ROW_IDS order and
                // re-enters with its tag. That call checks a language button, so the follow-system
                // branch is not taken again and the recursion stops after one level. Only the
                // radio state changes and nothing is stored; if no row is visible, no button stays
                // checked.
                for (int i = 0; i < LANGUAGE_OPTION_ROW_IDS.length; i++) {
                    if (isRowVisible(LANGUAGE_OPTION_ROW_IDS[i])) {
                        applySelection(LANGUAGE_OPTION_VALUES[i]);
                        break;
                    }
                }
            }
        }
    }

    private void saveLanguage(String lang) {
        // apply writes the preference asynchronously, while ZC_Application.language is updated in
        // memory at once.
        getLanguagePreferences().edit().putString(KEY_LANGUAGE, lang).apply();
        ZC_Application.language = lang;

        // Restarts at SplashActivity with NEW_TASK and CLEAR_TOP and marks the intent with
        // from_language_change, then finishAffinity finishes this activity and those below it in
        // the task that share its affinity.
        Intent intent = new Intent(this, SplashActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("from_language_change", true);
        try {
            // A non-empty device_list extra received by this activity is passed on to the splash
            // intent, while an empty or absent list is not copied. Any exception while reading or
            // casting the list is swallowed, so the restart still happens.
            if (getIntent() != null && getIntent().hasExtra("device_list")) {
                ArrayList<?> deviceList = getIntent().getParcelableArrayListExtra("device_list");
                if (deviceList != null && !deviceList.isEmpty()) {
                    intent.putParcelableArrayListExtra("device_list", (ArrayList<? extends android.os.Parcelable>) deviceList);
                }
            }
        } catch (Exception ignored) {
        }
        startActivity(intent);
        finishAffinity();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the screen without storing anything.
        if (item.getItemId() == android.R.id.home) {
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each branch handles both the row and its radio button: it returns early if the row is
        // hidden, then checks the button and calls saveLanguage, which restarts the app.
        if (id == R.id.item_follow_system || id == R.id.rb_follow_system) {
            // Clicks on a hidden row are dropped here, so a language that
            // applyLanguageListVisibility hid is not stored from this screen.
            if (!isRowVisible(R.id.item_follow_system)) {
                return;
            }
            applySelection("");
            saveLanguage("");
        } else if (id == R.id.item_zh_hans || id == R.id.rb_zh_hans) {
            if (!isRowVisible(R.id.item_zh_hans)) {
                return;
            }
            applySelection("zh-Hans");
            saveLanguage("zh-Hans");
        } else if (id == R.id.item_zh_hant || id == R.id.rb_zh_hant) {
            if (!isRowVisible(R.id.item_zh_hant)) {
                return;
            }
            applySelection("zh-Hant");
            saveLanguage("zh-Hant");
        } else if (id == R.id.item_en || id == R.id.rb_en) {
            if (!isRowVisible(R.id.item_en)) {
                return;
            }
            applySelection("en");
            saveLanguage("en");
        } else if (id == R.id.item_ja || id == R.id.rb_ja) {
            if (!isRowVisible(R.id.item_ja)) {
                return;
            }
            applySelection("ja");
            saveLanguage("ja");
        } else if (id == R.id.item_ko || id == R.id.rb_ko) {
            if (!isRowVisible(R.id.item_ko)) {
                return;
            }
            applySelection("ko");
            saveLanguage("ko");
        } else if (id == R.id.item_fr || id == R.id.rb_fr) {
            if (!isRowVisible(R.id.item_fr)) {
                return;
            }
            applySelection("fr");
            saveLanguage("fr");
        } else if (id == R.id.item_de || id == R.id.rb_de) {
            if (!isRowVisible(R.id.item_de)) {
                return;
            }
            applySelection("de");
            saveLanguage("de");
        } else if (id == R.id.item_es || id == R.id.rb_es) {
            if (!isRowVisible(R.id.item_es)) {
                return;
            }
            applySelection("es");
            saveLanguage("es");
        } else if (id == R.id.item_pt || id == R.id.rb_pt) {
            if (!isRowVisible(R.id.item_pt)) {
                return;
            }
            applySelection("pt");
            saveLanguage("pt");
        } else if (id == R.id.item_ru || id == R.id.rb_ru) {
            if (!isRowVisible(R.id.item_ru)) {
                return;
            }
            applySelection("ru");
            saveLanguage("ru");
        } else if (id == R.id.item_tr || id == R.id.rb_tr) {
            if (!isRowVisible(R.id.item_tr)) {
                return;
            }
            applySelection("tr");
            saveLanguage("tr");
        } else if (id == R.id.item_pl || id == R.id.rb_pl) {
            if (!isRowVisible(R.id.item_pl)) {
                return;
            }
            applySelection("pl");
            saveLanguage("pl");
        } else if (id == R.id.item_fa || id == R.id.rb_fa) {
            if (!isRowVisible(R.id.item_fa)) {
                return;
            }
            applySelection("fa");
            saveLanguage("fa");
        } else if (id == R.id.item_th || id == R.id.rb_th) {
            if (!isRowVisible(R.id.item_th)) {
                return;
            }
            applySelection("th");
            saveLanguage("th");
        } else if (id == R.id.item_nl || id == R.id.rb_nl) {
            if (!isRowVisible(R.id.item_nl)) {
                return;
            }
            applySelection("nl");
            saveLanguage("nl");
        } else if (id == R.id.item_vi || id == R.id.rb_vi) {
            if (!isRowVisible(R.id.item_vi)) {
                return;
            }
            applySelection("vi");
            saveLanguage("vi");
        } else if (id == R.id.item_ar || id == R.id.rb_ar) {
            if (!isRowVisible(R.id.item_ar)) {
                return;
            }
            applySelection("ar");
            saveLanguage("ar");
        }
    }
}
