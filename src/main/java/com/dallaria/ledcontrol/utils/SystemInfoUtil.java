package com.dallaria.ledcontrol.utils;

import android.os.Build;

/**
 * System facts that LogUtil writes at the top of each new log file.
 */
public final class SystemInfoUtil {

    private SystemInfoUtil() {
    }

    /** One fact per line: maker, model, Android release and API level. */
    public static String getFullSystemInfo() {
        return "Manufacturer: " + Build.MANUFACTURER
                + "\nModel: " + Build.MODEL
                + "\nAndroid: " + Build.VERSION.RELEASE
                + "\nAPI: " + Build.VERSION.SDK_INT;
    }
}
