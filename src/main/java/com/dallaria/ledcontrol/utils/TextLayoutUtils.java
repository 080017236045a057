package com.dallaria.ledcontrol.utils;

/**
 * 文字排列（levelTextCount）等计算。
 */
public final class TextLayoutUtils {

    private TextLayoutUtils() {
    }

    /**
     * 每行可容纳的文字档位数
     *
     * @param criterionfsV3 可容纳的档位总数，不大于 0 时按 32
     * @param fontsizeV3    文字大小档
     * 公式：Max(2, criterionfsV3 - fontsizeV3)
     */
    public static int computeLevelTextCount(int criterionfsV3, int fontsizeV3) {
        if (criterionfsV3 <= 0) {
            criterionfsV3 = 32;
        }
        // For example, criterion 32 and size 10 give 22. Size 40 clamps to 30 and gives 2.
        // Criterion 0 counts as 32.
        return Math.max(2, criterionfsV3 - clampFontsizeV3(fontsizeV3));
    }

    /** 未设定时使用的默认可容纳档位 */
    public static final int DEFAULT_CRITERION_FS_V3 = 32;

    /** 将文字大小档限制在 0~30 */
    public static int clampFontsizeV3(int fontsizeV3) {
        if (fontsizeV3 < 0) return 0;
        if (fontsizeV3 > 30) return 30;
        return fontsizeV3;
    }

}
