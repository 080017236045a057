package com.dallaria.ledcontrol.utils;

import android.os.Build;

/**
 * The system description LogUtil writes at the top of each new log file.
 */
public class SystemInfoUtil {

    public static String getFullSystemInfo() {
        return "Brand: " + Build.BRAND
                + "\nModel: " + Build.MODEL
                + "\nManufacturer: " + Build.MANUFACTURER
                + "\nAndroid: " + Build.VERSION.RELEASE + " (API " + Build.VERSION.SDK_INT + ")"
                + "\nABI: " + String.join(",", Build.SUPPORTED_ABIS);
    }
}
