/*
 * Reports whether the active network can reach the internet and, when it cannot, shows a shared
 * no-network toast. showNoNetworkToastIfUnavailable builds on isNetworkAvailable, so a caller can
 * guard an online action with a single call.
 */
package com.dallaria.ledcontrol.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.dallaria.ledcontrol.R;

/**
 * 通用网络状态检测工具。
 */
public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * 当前是否存在可用的网络连接。
     *
     * @param context Context
     * @return true=已连接且可上网
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return false;
        }
        Network activeNetwork = connectivityManager.getActiveNetwork();
        if (activeNetwork == null) {
            return false;
        }
        // Both INTERNET and VALIDATED are required, so a connected network whose internet access
        // the system has not confirmed, such as one behind a captive portal, counts as
        // unavailable.
        NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
        return capabilities != null
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
    }

    /**
     * 无网时直接弹出统一 Toast。
     *
     * @param context Context
     * @return true=已提示无网
     */
    public static boolean showNoNetworkToastIfUnavailable(Context context) {
        // Returns true only when the toast was shown, so a caller can stop early on true.
        if (isNetworkAvailable(context)) {
            return false;
        }
        ToastUtils.show(context, R.string.no_network_connection);
        return true;
    }
}
