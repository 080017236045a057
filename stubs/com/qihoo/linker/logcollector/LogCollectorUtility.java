// A small working replacement for the log collector library, written from the app's calls: a
// stable device id.
package com.qihoo.linker.logcollector;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

public class LogCollectorUtility {

    private LogCollectorUtility() {
    }

    /** ANDROID_ID when the device has one, otherwise a random UUID kept in SharedPreferences. */
    public static synchronized String getMid(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences sp = context.getSharedPreferences("log_collector", Context.MODE_PRIVATE);
        id = sp.getString("mid", null);
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("mid", id).commit();
        }
        return id;
    }
}
