package com.dallaria.ledcontrol.utils;

import android.icu.util.ChineseCalendar;

/**
 * 农历日期：resetDate 设定时间，toString 给出“腊月初八”形式的农历月日（闰月前加“闰”）。
 */
public class LunarCalendar {

    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DAY_TENS = {"初", "十", "廿", "三"};
    private static final String[] DIGITS = {"十", "一", "二", "三", "四", "五", "六", "七", "八", "九"};

    private final ChineseCalendar calendar = new ChineseCalendar();

    public void resetDate(long time) {
        calendar.setTimeInMillis(time);
    }

    @Override
    public String toString() {
        int month = calendar.get(ChineseCalendar.MONTH);
        int day = calendar.get(ChineseCalendar.DAY_OF_MONTH);
        boolean leap = calendar.get(ChineseCalendar.IS_LEAP_MONTH) == 1;
        String dayText;
        if (day == 10) {
            dayText = "初十";
        } else if (day == 20) {
            dayText = "二十";
        } else if (day == 30) {
            dayText = "三十";
        } else {
            dayText = DAY_TENS[day / 10] + DIGITS[day % 10];
        }
        return (leap ? "闰" : "") + MONTHS[month] + "月" + dayText;
    }
}
