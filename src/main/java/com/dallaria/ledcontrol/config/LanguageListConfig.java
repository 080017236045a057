/*
 * Holds the process-wide set of language tags the app offers, plus a flag for whether a
 * follow-system entry is shown. The static initializer fills the set with all seventeen tags and
 * turns the flag on, so the defaults exist before any caller runs. Setters change only memory and
 * persist nothing. Every read and write of the set locks on the set itself, while the flag is a
 * volatile field read and written without that lock.
 */
package com.dallaria.ledcontrol.config;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * 全局语言列表，运行时可改内存，重启后回到编译默认（{@link #resetToDefault()}）。
 */
public final class LanguageListConfig {

    public static final String TAG_ZH_HANS = "zh-Hans";
    public static final String TAG_ZH_HANT = "zh-Hant";
    public static final String TAG_EN = "en";
    public static final String TAG_JA = "ja";
    public static final String TAG_KO = "ko";
    public static final String TAG_FR = "fr";
    public static final String TAG_DE = "de";
    public static final String TAG_ES = "es";
    public static final String TAG_PT = "pt";
    public static final String TAG_RU = "ru";
    public static final String TAG_TR = "tr";
    public static final String TAG_PL = "pl";
    public static final String TAG_FA = "fa";
    public static final String TAG_TH = "th";
    public static final String TAG_NL = "nl";
    public static final String TAG_VI = "vi";
    public static final String TAG_AR = "ar";

    /** 是否在列表中展示「跟随系统」入口；关闭后仅 {@link #setEnabledLocaleTags(Collection)} 中的语言可供选择 */
    private static volatile boolean showFollowSystemOption = true;

    /**
     * LinkedHashSet keeps insertion order for the snapshot and drops duplicate tags. The set
     * object is also the monitor for all access to it.
     */
    private static final Set<String> ENABLED_LOCALE_TAGS = new LinkedHashSet<>();

    static {
        resetToDefault();
    }

    private LanguageListConfig() {
    }

    /**
     * 某语言偏好值是否在应用内可用。
     * <p>
     * {@code null}/空串表示「跟随系统」，此处仅在 {@link #isShowFollowSystemOption()} 为 true 时返回 true。
     *
     * @param languagePreferenceValue 如 {@code zh-Hans}；{@code null}/空表示「跟随系统」
     */
    public static boolean isLocaleOffered(String languagePreferenceValue) {
        // An absent value stands for follow-system, so the answer comes from the flag alone and
        // never from the set.
        if (languagePreferenceValue == null || languagePreferenceValue.isEmpty()) {
            return showFollowSystemOption;
        }
        synchronized (ENABLED_LOCALE_TAGS) {
            return ENABLED_LOCALE_TAGS.contains(languagePreferenceValue);
        }
    }

    public static boolean isShowFollowSystemOption() {
        return showFollowSystemOption;
    }

    /** 设置是否展示「跟随系统」 */
    public static void setShowFollowSystemOption(boolean show) {
        showFollowSystemOption = show;
    }

    /** 已启用语言标签的快照（顺序与内部列表一致）；不含「跟随系统」 */
    public static Set<String> getEnabledLocaleTagsSnapshot() {
        synchronized (ENABLED_LOCALE_TAGS) {
            // Copies under the lock and wraps the copy, so callers can iterate it freely while
            // other threads replace the list.
            return Collections.unmodifiableSet(new LinkedHashSet<>(ENABLED_LOCALE_TAGS));
        }
    }

    /**
     * 替换已启用的语言列表（不含「跟随系统」入口，系统项由 {@link #isShowFollowSystemOption()} 控制）
     */
    public static void setEnabledLocaleTags(Collection<String> tags) {
        // A null argument empties the set, which leaves only the follow-system entry, if it is
        // shown, as an offered choice.
        if (tags == null) {
            synchronized (ENABLED_LOCALE_TAGS) {
                ENABLED_LOCALE_TAGS.clear();
            }
            return;
        }
        synchronized (ENABLED_LOCALE_TAGS) {
            ENABLED_LOCALE_TAGS.clear();
            // Null and empty tags are skipped and repeats collapse: for example ["en", "", "ja",
            // "en"] leaves {en, ja} in that order. Clearing and refilling under one lock means
            // isLocaleOffered never sees a half-built list.
            for (String t : tags) {
                if (t != null && !t.isEmpty()) {
                    ENABLED_LOCALE_TAGS.add(t);
                }
            }
        }
    }

    /**
     * 将语言集合恢复为出厂默认（全语言启用 + 展示「跟随系统」）。
     */
    public static void resetToDefault() {
        synchronized (ENABLED_LOCALE_TAGS) {
            ENABLED_LOCALE_TAGS.clear();
            ENABLED_LOCALE_TAGS.addAll(Arrays.asList(
                    TAG_ZH_HANS,
                    TAG_ZH_HANT,
                    TAG_EN,
                    TAG_JA,
                    TAG_KO,
                    TAG_FR,
                    TAG_DE,
                    TAG_ES,
                    TAG_PT,
                    TAG_RU,
                    TAG_TR,
                    TAG_PL,
                    TAG_FA,
                    TAG_TH,
                    TAG_NL,
                    TAG_VI,
                    TAG_AR
            ));
        }
        showFollowSystemOption = true;
    }
}
