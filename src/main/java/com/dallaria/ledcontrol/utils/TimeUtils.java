package com.dallaria.ledcontrol.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils {

    public static final int ONE_SECOND = 1000;
    public static final int ONE_MINUTE = 60 * ONE_SECOND;
    public static final int ONE_HOUR = 60 * ONE_MINUTE;
    public static final int ONE_DAY = 24 * ONE_HOUR;
    public static final int ONE_WEEK = 7 * ONE_DAY;
    /**
     * This is long because a year is 31,536,000,000 ms, above Integer.MAX_VALUE (2,147,483,647).
     * ONE_WEEK, at 604,800,000 ms, still fits an int.
     */
    public static final long ONE_YEAR = 365L * ONE_DAY;

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";
    //所有时间格式
    public static String[] pattern = new String[]{
            "yyyy-MM-dd HH:mm:ss 中文星期",
            "yyyy年MM月dd日 HH时mm分",
            "yyyy-MM-dd HH:mm",
            "yyyy年MM月dd日",
            "yyyy-MM-dd",
            "HH时mm分",
            "HH:mm",
            "HH:mm:ss",
            "HH时mm分ss秒",
            "yyyy年MM月dd日 HH时mm分ss秒",
            "yyyy-MM-dd HH:mm:ss",
            "中文星期",
            "day of week",
            "农历",
            "dd/MM/yyyy",
            "dd.MM.yyyy",
            "dd-MM-yyyy",
            "dd/MM/yyyy HH:mm:ss",
            "dd.MM.yyyy HH:mm:ss",
            "dd-MM-yyyy HH:mm:ss",
            "hh:mm a dd,MM,yyyy",
            "HH:mm dd,MM,yyyy",
            "hh:mm a"
    };
    /**
     * Both formatters are shared. applyPattern changes them for every later call, including the
     * no-argument format().
     */
    private static SimpleDateFormat sSimpleDateFormat = new SimpleDateFormat(DEFAULT_PATTERN, Locale.CHINESE);
    private static SimpleDateFormat sEnglishDateFormat = new SimpleDateFormat(DEFAULT_PATTERN, Locale.ENGLISH);
    private static LunarCalendar lunarCalendar = new LunarCalendar();

    /**
     * parse
     *
     * @param pattern  日期格式
     * @param datetime 日期数据
     * @return 毫秒数，为空、"-1" 或解析失败时返回 -1
     */
    public static long parse(String pattern, String datetime) {
        if (TextUtils.isEmpty(datetime) || TextUtils.equals("-1", datetime))
            return -1;
        sSimpleDateFormat.applyPattern(pattern);
        try {
            return sSimpleDateFormat.parse(datetime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * 按当前格式格式化当前时间
     */
    public static String format() {
        // Uses whatever pattern the last call applied, not necessarily DEFAULT_PATTERN.
        return sSimpleDateFormat.format(System.currentTimeMillis());
    }

    /**
     * 按指定格式格式化当前时间
     *
     * @param pattern 时间格式
     */
    public static String format(String pattern) {
        sSimpleDateFormat.applyPattern(pattern);
        return sSimpleDateFormat.format(System.currentTimeMillis());
    }

    /**
     * format
     *
     * @param pattern 时间格式
     * @param time    时间毫秒数
     */
    public static String format(String pattern, long time) {
        // Keyword values are not SimpleDateFormat patterns. "中文星期" becomes EEEE on the
        // Chinese-locale formatter, giving the full weekday name. "day of week" uses the English
        // formatter, and "农历" goes to LunarCalendar. Any other string is applied as a pattern.
        if ("中文星期".equals(pattern)) {
            pattern = "EEEE";
        }
        // A new Japanese formatter is built per call, so the shared ones are not touched.
        if ("曜日です".equals(pattern)) {//日语星期
            return new SimpleDateFormat("EEEE", Locale.JAPANESE).format(time);
        }
        if ("day of week".equals(pattern)) {
            sEnglishDateFormat.applyPattern("EEEE");
            return sEnglishDateFormat.format(time);
        }
        if ("农历".equals(pattern)) {
            lunarCalendar.resetDate(time);
            return lunarCalendar.toString();
        }
        sSimpleDateFormat.applyPattern(pattern);
        return sSimpleDateFormat.format(time);
    }

    /**
     * 通过时间样式获取时间格式
     *
     * @param dateStyle 时间样式
     * @return 时间格式样式
     */
    public static String datePatternFromStyle(String dateStyle) {
        // The style code is an index into pattern, so entries must keep their order. A non-numeric
        // code throws NumberFormatException, and an out-of-range one throws
        // ArrayIndexOutOfBoundsException.
        int index = Integer.parseInt(dateStyle);
        return pattern[index];
    }
}
