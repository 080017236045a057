package com.dallaria.ledcontrol.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.dallaria.ledcontrol.bean.WifiData;

import java.util.List;

public class WifiSwitchManager {
    private static final String TAG = "WifiSwitchManager";
    /**
     * In milliseconds. Used by both the broadcast check and the delayed fallback.
     */
    private static final int WIFI_TIMEOUT = 15000; // 15秒超时

    private final Context context;
    private final WifiManager wifiManager;
    private ConnectivityManager connectivityManager;
    private final Handler handler;

    private WifiInfo previousWifiInfo;

    public WifiSwitchManager(Context context) {
        // Only the application context is kept, so no Activity is held. System services are still
        // fetched from the context passed in.
        this.context = context.getApplicationContext();
        this.wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.handler = new Handler(Looper.getMainLooper());
    }

    /**
     * Any exception during setup is reported through onError, followed by an attempt to reconnect
     * to the previous network.
     */
    public void testWifiPassword(final WifiData wifiToTest, WifiTestCallback callback) {
        try {
            Log.d(TAG, "开始测试WiFi: SSID=" + wifiToTest.getSSID() + ", 加密类型=" + wifiToTest.getSecurityType());
            
            // 保存当前连接信息
            previousWifiInfo = wifiManager.getConnectionInfo();

            // 清理之前的连接配置
            List<WifiConfiguration> configuredNetworks = wifiManager.getConfiguredNetworks();
            // Configured SSIDs carry surrounding quotes, so the name is compared in quoted form.
            // Every match is removed, so only the config added below exists for this SSID.
            if (configuredNetworks != null) {
                for (WifiConfiguration existingConfig : configuredNetworks) {
                    if (existingConfig.SSID != null && existingConfig.SSID.equals("\"" + wifiToTest.getSSID() + "\"")) {
                        Log.d(TAG, "移除已存在的网络配置: " + existingConfig.SSID);
                        wifiManager.removeNetwork(existingConfig.networkId);
                        wifiManager.saveConfiguration();
                    }
                }
            }

            // 创建WiFi配置
            WifiConfiguration config = createWifiConfig(wifiToTest);
            // Null means createWifiConfig did not recognize the security type.
            if (config == null) {
                Log.e(TAG, "创建WiFi配置失败: " + wifiToTest.getSSID());
                callback.onError("不支持的加密类型: " + wifiToTest.getSecurityType());
                return;
            }
            
            // 添加网络配置
            int networkId = wifiManager.addNetwork(config);
            // addNetwork returns -1 when the system rejects the config.
            if (networkId == -1) {
                Log.e(TAG, "添加网络配置失败: SSID=" + wifiToTest.getSSID() + ", 加密类型=" + wifiToTest.getSecurityType());
                callback.onError("添加网络配置失败，请检查密码是否正确");
                return;
            }

        } catch (Exception e) {
            Log.e(TAG, "WiFi配置过程出错", e);
            callback.onError("WiFi配置过程出错: " + e.getMessage());
            restoreOriginalConnection();
        }
    }

    private void checkWifiConnection(WifiData wifiToTest, int networkId, WifiTestCallback callback) {
        // The start time lets the receiver enforce the timeout on any later state broadcast. The
        // delayed runnable covers the case where no broadcast arrives.
        final long startTime = System.currentTimeMillis();
        
        final BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                    WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                    
                    // Success requires the connected network to be the one just added, not just
                    // any connected Wi-Fi.
                    if (networkInfo != null && networkInfo.isConnected() && 
                        wifiInfo != null && wifiInfo.getNetworkId() == networkId) {
                        // 连接成功，检查网络连通性
                        context.unregisterReceiver(this);
                        // Cancels the pending timeout, so the result is not reported twice and the
                        // receiver is not unregistered again.
                        handler.removeCallbacksAndMessages(null);
                        
                        // Reachability is read before switching back, because restoring the
                        // original connection changes the active network.
                        if (isNetworkReachable()) {
                            restoreOriginalConnection();
                            callback.onTestComplete(true, wifiToTest);
                        } else {
                            restoreOriginalConnection();
                            callback.onTestComplete(false, wifiToTest);
                        }
                    } else if (System.currentTimeMillis() - startTime > WIFI_TIMEOUT) {
                        // 连接超时
                        context.unregisterReceiver(this);
                        handler.removeCallbacksAndMessages(null);
                        restoreOriginalConnection();
                        callback.onTestComplete(false, wifiToTest);
                    }
                }
            }
        };

        // 注册广播接收器监听WiFi状态
        IntentFilter filter = new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        // Registered on the application context, so it has to be unregistered on every exit path.
        context.registerReceiver(receiver, filter);

        // 设置超时
        handler.postDelayed(() -> {
            // unregisterReceiver throws IllegalArgumentException if the receiver is already gone;
            // the catch keeps that from escaping.
            try {
                context.unregisterReceiver(receiver);
                restoreOriginalConnection();
                callback.onTestComplete(false, wifiToTest);
            } catch (Exception e) {
                Log.e(TAG, "Error in timeout handler", e);
            }
        }, WIFI_TIMEOUT);
    }

    private void restoreOriginalConnection() {
        if (previousWifiInfo != null) {
            // Acts only when a previous connection was recorded. It disconnects first, then
            // enableNetwork with disableOthers=true makes the previous network the only enabled
            // candidate before reconnect.
            wifiManager.disconnect();
            wifiManager.enableNetwork(previousWifiInfo.getNetworkId(), true);
            wifiManager.reconnect();
        }
    }

    /**
     * 创建WiFi配置
     */
    private WifiConfiguration createWifiConfig(WifiData wifiData) {
        Log.d(TAG, "创建WiFi配置: SSID=" + wifiData.getSSID() + 
            ", 加密类型=" + wifiData.getSecurityType() + ", 原始类型=" + wifiData.getType());

        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects an ASCII SSID wrapped in double quotes.
        config.SSID = "\"" + wifiData.getSSID() + "\"";

        // 清除所有允许的算法
        config.allowedProtocols.clear();
        // Starts from empty bit sets, so only the algorithms chosen below are allowed.
        config.allowedKeyManagement.clear();
        config.allowedPairwiseCiphers.clear();
        config.allowedGroupCiphers.clear();
        config.allowedAuthAlgorithms.clear();

        // A null security type throws NullPointerException in this switch.
        switch (wifiData.getSecurityType()) {
            case "WPA":
            case "WPA2":
            // WPA3 is set up the same as WPA/WPA2: WPA_PSK with TKIP and CCMP.
            case "WPA3":
                Log.d(TAG, "配置 WPA/WPA2/WPA3: " + wifiData.getSSID());
                config.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
                config.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                config.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                config.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                // A quoted value marks an ASCII passphrase rather than a raw hex key.
                config.preSharedKey = "\"" + wifiData.getPwd() + "\"";
                break;
            case "WEP":
                Log.d(TAG, "配置 WEP: " + wifiData.getSSID());
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                // The quoted key goes in slot 0, and transmit index 0 points at it.
                config.wepKeys[0] = "\"" + wifiData.getPwd() + "\"";
                config.wepTxKeyIndex = 0;
                break;
            case "开放":
                Log.d(TAG, "配置开放网络: " + wifiData.getSSID());
                // An open network uses no key management and no password.
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
            default:
                Log.e(TAG, "未知的加密类型: " + wifiData.getSecurityType());
                return null;
        }

        return config;
    }

    /**
     * Checks whichever network is currently active, whatever transport it uses.
     */
    private boolean isNetworkReachable() {
        // 检查网络连通性
        Network network = connectivityManager.getActiveNetwork();
        if (network != null) {
            NetworkCapabilities capabilities = connectivityManager.getNetworkCapabilities(network);
            // Needs both VALIDATED and INTERNET; a network that only has INTERNET fails.
            return capabilities != null && 
                   capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED) &&
                   capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        } else {
            // With no active Network object, falls back to the older NetworkInfo connected flag.
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            return networkInfo != null && networkInfo.isConnected();
        }
    }

    public interface WifiTestCallback {
        void onTestComplete(boolean success, WifiData wifiToTest);
        void onError(String message);
    }
}
