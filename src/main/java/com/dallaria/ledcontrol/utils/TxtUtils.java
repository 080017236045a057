package com.dallaria.ledcontrol.utils;

public class TxtUtils {
    /**
     * 换行转<br/>
     *
     * @param txt 原文本
     * @return 转换后的文本
     */
    public static String lineFeed(String txt) {
        // The regex matches "\n" only, so "\r\n" keeps its "\r". A null txt throws.
        String lineFeed = txt.replaceAll("\n", "<br/>");
        return lineFeed;
    }

    /**
     *功能描述：全角字符转换为半角字符。
     * @param str 原文本
     * @return 转换后的文本
     */
    public static String ToDBC(String str) {
        char[] c = str.toCharArray();
        for (int i = 0; i < c.length; i++) {
            if (c[i] == 12288) {// 全角空格转换成半角空格
                c[i] = (char) 32;
                continue;
            }
            // Shifts full-width 65281 to 65374 down by 65248. For example, 65281 becomes 33.
            if (c[i] > 65280 && c[i] < 65375) {
                c[i] = (char) (c[i] - 65248);
            }
        }
        return new String(c);
    }
}
