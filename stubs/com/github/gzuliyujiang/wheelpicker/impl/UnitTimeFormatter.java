// A small working replacement for the wheel picker library's unit formatter, written from the
// app's calls: two-digit values followed by a unit.
package com.github.gzuliyujiang.wheelpicker.impl;

import java.util.Locale;

public class UnitTimeFormatter {

    public String formatHour(int hour) {
        return String.format(Locale.ROOT, "%02d h", hour);
    }

    public String formatMinute(int minute) {
        return String.format(Locale.ROOT, "%02d min", minute);
    }

    public String formatSecond(int second) {
        return String.format(Locale.ROOT, "%02d s", second);
    }
}
