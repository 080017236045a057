package com.dallaria.ledcontrol.utils;

import android.text.TextUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeUtils2 {

    public static final String DEFAULT_PATTERN = "yyyy-MM-dd HH:mm:ss";
    public static final String DATE_PATTERN = "yyyy-MM-dd";

    // 日期格式
    public static String[] datePattern = new String[]{
            "yyyy-MM-dd",
            "yyyy年MM月dd日",
            "dd/MM/yyyy",
            "dd.MM.yyyy",
            "dd-MM-yyyy"
    };

    //周
    public static String[] weekPattern = new String[]{
            "中文星期",
            "day of week"
    };

    //时间
    public static String[] timePattern = new String[]{
            "HH时mm分",
            "HH:mm",
            "HH:mm:ss",
            "HH时mm分ss秒",
            "hh:mm a",
            "hh:mm:ss a"
    };

    /**
     * Shared by every format and parse call here. applyPattern changes the pattern that later
     * calls see, including format().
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
        // "中文星期" turns into EEEE on the Chinese-locale formatter. "曜日です", "day of week" and "农历"
        // are keywords handled before any pattern is applied.
        if ("中文星期".equals(pattern)) {
            pattern = "EEEE";
        }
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
     * The String overloads pass the value straight to format, so keywords such as "中文星期" or "农历"
     * work here too.
     */
    public static String formatDate(String dateStyle) {
        return format(dateStyle, System.currentTimeMillis());
    }

    /**
     * The index must be 0 to 4 in datePattern; anything else throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String formatDate(int index) {
        return format(datePattern[index], System.currentTimeMillis());
    }

    public static String formatWeek(String dateStyle) {
        return format(dateStyle, System.currentTimeMillis());
    }

    /**
     * Index 0 gives the Chinese weekday name, 1 the English one.
     */
    public static String formatWeek(int index) {
        return format(weekPattern[index], System.currentTimeMillis());
    }

    public static String formatTime(String dateStyle) {
        return format(dateStyle, System.currentTimeMillis());
    }

    /**
     * Indices run 0 to 5. The "a" entries add an AM/PM marker in the Chinese locale's form.
     */
    public static String formatTime(int index) {
        return format(timePattern[index], System.currentTimeMillis());
    }

    public static String formatLunar() {
        return format("农历", System.currentTimeMillis());
    }
}
