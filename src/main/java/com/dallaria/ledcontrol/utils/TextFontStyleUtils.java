package com.dallaria.ledcontrol.utils;

import com.dallaria.ledcontrol.bean.Element;

import java.util.Objects;

/**
 * 文字元素的字体风格写入与旧档迁移。
 */
public final class TextFontStyleUtils {

    /** 跟随系统：清空 fontDepends */
    public static final String STYLE_FOLLOW_SYSTEM = "-1";
    public static final String STYLE_ROUND = "6";
    public static final String STYLE_KAITI = "4";
    public static final String STYLE_SONGTI = "5";

    public static final String FILE_ROUND = "round_hand.ttf";
    public static final String FILE_KAITI = "simkai.ttf";
    public static final String FILE_SONGTI = "simsun.ttc";

    private TextFontStyleUtils() {
    }

    /**
     * A null element or code is a no-op. Any other code is stored in fonttyle as given, but an
     * unrecognized one gets the round font file.
     */
    public static void applyFontStyle(Element el, String styleCode) {
        if (el == null || styleCode == null) {
            return;
        }
        el.fonttyle = styleCode;
        if (STYLE_FOLLOW_SYSTEM.equals(styleCode)) {
            el.fontDepends = "";
        } else if (STYLE_ROUND.equals(styleCode)) {
            el.fontDepends = FILE_ROUND;
        } else if (STYLE_KAITI.equals(styleCode)) {
            el.fontDepends = FILE_KAITI;
        } else if (STYLE_SONGTI.equals(styleCode)) {
            el.fontDepends = FILE_SONGTI;
        } else {
            el.fontDepends = FILE_ROUND;
        }
    }

    /**
     * 将旧版 fonttyle "0" 或内置文件名迁到新约定。
     *
     * @return 是否发生了修改
     */
    public static boolean migrateLegacyFont(Element el) {
        if (el == null) {
            return false;
        }
        String before = el.fonttyle;
        String depBefore = el.fontDepends;
        // The order matters: a "0" style wins over any file name, so "0" with "ysbty.ttf" becomes
        // round. An element already on round_hand.ttf only gets its code set to "6"; its file is
        // left as is.
        if ("0".equals(el.fonttyle)
                || "default_text.ttf".equals(el.fontDepends)) {
            applyFontStyle(el, STYLE_ROUND);
        } else if ("ysbty.ttf".equals(el.fontDepends)) {
            applyFontStyle(el, STYLE_KAITI);
        } else if ("ycyyt.ttf".equals(el.fontDepends)) {
            applyFontStyle(el, STYLE_SONGTI);
        } else if (FILE_KAITI.equals(el.fontDepends)) {
            applyFontStyle(el, STYLE_KAITI);
        } else if (FILE_SONGTI.equals(el.fontDepends)) {
            applyFontStyle(el, STYLE_SONGTI);
        } else if (FILE_ROUND.equals(el.fontDepends)) {
            el.fonttyle = STYLE_ROUND;
        }
        // True if either field changed. An element already at "6" with round_hand.ttf returns
        // false.
        return !Objects.equals(before, el.fonttyle)
                || !Objects.equals(depBefore, el.fontDepends);
    }
}
