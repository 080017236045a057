/*
 * Android service that owns one process-wide UDP endpoint and one embedded HTTP server (NetUDP and
 * KtorService), kept in static fields guarded by UDP_LOCK. onCreate and onBind create them when
 * missing. Each bind raises a reference count and each unbind lowers it; when the count reaches
 * zero, a stop is posted to the main looper 2.5 seconds later, and a new bind or a static
 * sendUdpIp cancels it. Clients get a MyBinder implementing UpdHelper, which forwards sends and
 * searches to NetUDP and holds a list of receive listeners. Incoming packets reach onReceiver and
 * are fanned out to that list.
 */
package com.dallaria.ledcontrol.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.dallaria.ledcontrol.app.ZC_Application;
import com.dallaria.ledcontrol.utils.LogUtil;
import com.dallaria.network.NetUDP;
import com.dallaria.webserver.KtorService;

import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class MyService extends Service implements NetUDP.OnReceiverListener {

    private static final String TAG = "MyService";
    private NetUDP netUDP;
    private KtorService ktorService;

    /**
     * 全进程单例的 UDP 与 Ktor：引用计数 + 延迟停止，仅当最后一个 onUnbind 后仍无绑定时再销毁单例。
     */
    private static final Object UDP_LOCK = new Object();
    private static NetUDP sNetUDP;
    private static KtorService sKtorService;
    /**
     * Number of bindings not yet unbound. onUnbind clamps it at zero, so an extra unbind cannot
     * make it negative.
     */
    private static int sRefCount;
    /**
     * Main-looper handler, so the delayed stop runs on the main thread and takes UDP_LOCK itself.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * The pending delayed-stop task, or null. It is kept so onBind, sendUdpIp and a fresh schedule
     * can remove it from sMainHandler.
     */
    private static Runnable sScheduledStop;

    /**
     * Binder from the latest onBind, or the one kept by onRebind. onReceiver reads its listener
     * list, so packets that arrive before the first bind are dropped.
     */
    public MyBinder myBinder;

    public MyService() {
    }

    /**
     * 以 startService 方式启动本服务。
     */
    public static void ensureStarted(Context context) {
        // A null context is ignored silently.
        if (context == null) {
            return;
        }
        Context appContext = context.getApplicationContext();
        // startService can throw, for example IllegalStateException when background starts are not
        // allowed. The failure is only logged and the caller carries on.
        try {
            appContext.startService(new Intent(appContext, MyService.class));
        } catch (Exception e) {
            Log.w(TAG, "ensureStarted: " + e.getMessage());
        }
    }

    /**
     * 须在持有 UDP_LOCK 时调用：sNetUDP 不存在时新建并启动。
     */
    private static void ensureNetUdpLocked(Context appCtx) {
        // Does nothing if a NetUDP already exists or appCtx is null, so callers must still check
        // sNetUDP afterwards.
        if (sNetUDP == null && appCtx != null) {
            sNetUDP = new NetUDP(appCtx);
            sNetUDP.startUDP();
            LogUtil.d(TAG, "ensureNetUdpLocked: 新建 sNetUDP " + sNetUDP.getInstanceTag());
        }
    }

    /**
     * Returns null when no NetUDP singleton exists, for example after the delayed stop has run.
     */
    public static String getNetUdpInstanceTag() {
        synchronized (UDP_LOCK) {
            return sNetUDP != null ? sNetUDP.getInstanceTag() : null;
        }
    }

    /**
     * -1 is the value for "no instance".
     */
    public static int getNetUdpInstanceId() {
        synchronized (UDP_LOCK) {
            return sNetUDP != null ? sNetUDP.getInstanceId() : -1;
        }
    }

    /**
     * 不经绑定直接通过单例 UDP 向指定主机发送数据。
     */
    public static boolean sendUdpIp(Context context, String ip, byte[] msg) {
        // Any null argument returns false without starting the service.
        if (context == null || ip == null || msg == null) {
            return false;
        }
        ensureStarted(context);
        synchronized (UDP_LOCK) {
            // Cancels a pending stop so the singleton used for this send is not torn down.
            // sRefCount is left unchanged, so a later unbind that reaches zero schedules a new
            // stop.
            if (sScheduledStop != null) {
                sMainHandler.removeCallbacks(sScheduledStop);
                sScheduledStop = null;
            }
            ensureNetUdpLocked(context.getApplicationContext());
            if (sNetUDP == null) {
                LogUtil.w(TAG, "sendUdpIp: NetUDP 未就绪");
                return false;
            }
            LogUtil.d(TAG, "sendUdpIp: 入队 " + sNetUDP.getInstanceTag() + " host=" + ip);
            // True only means sendUDP was called on an existing NetUDP, not that the packet was
            // delivered.
            sNetUDP.sendUDP(ip, msg);
            return true;
        }
    }

    /**
     * Cancels any pending stop, counts this binding, creates the UDP and HTTP singletons if
     * missing, registers this service as the receive callback, and returns a new MyBinder built
     * outside the lock.
     */
    @Override
    public IBinder onBind(Intent intent) {
        synchronized (UDP_LOCK) {
            if (sScheduledStop != null) {
                sMainHandler.removeCallbacks(sScheduledStop);
                sScheduledStop = null;
            }
            sRefCount++;
            ensureNetUdpLocked(getApplicationContext());
            if (sKtorService == null) {
                sKtorService = new KtorService();
                sKtorService.start();
                // isHttpRun is set here and in onCreate, and cleared only by the delayed stop.
                // MyBinder.checkAndStartService reads it.
                ZC_Application.isHttpRun = true;
            }
            netUDP = sNetUDP;
            ktorService = sKtorService;
            // Packets now reach onReceiver and, from there, the current binder's listeners.
            if (sNetUDP != null) {
                sNetUDP.setOnReceiverListener(this);
            }
        }
        // A fresh binder is built on each bind with a new, empty listener list. Listeners on the
        // previous binder are no longer reached by onReceiver unless onRebind restores it.
        myBinder = new MyBinder(netUDP, ktorService, this);
        return myBinder;
    }

    @Override
    public void onRebind(Intent intent) {
        // The system hands clients the binder from the earlier onBind, so that binder is kept and
        // pointed at the current singletons.
        MyBinder previous = myBinder;
        // onBind is reused so the count and the singletons are handled the same way. The binder it
        // builds is then discarded in favour of the previous one, which keeps its listener list.
        onBind(intent);
        if (previous != null) {
            previous.netUDP = netUDP;
            previous.ktorService = ktorService;
            myBinder = previous;
        }
        super.onRebind(intent);
    }

    /**
     * Creates or reuses the singletons as onBind does, so a service started through ensureStarted
     * has UDP and HTTP running before any bind. It does not change sRefCount.
     */
    @Override
    public void onCreate() {
        Log.d("LED_CONTROL_LOG", "onCreate: myyyyy");
        super.onCreate();
        synchronized (UDP_LOCK) {
            if (sNetUDP == null) {
                sNetUDP = new NetUDP(getApplicationContext());
                sNetUDP.startUDP();
                LogUtil.d(TAG, "onCreate: 新建 sNetUDP " + sNetUDP.getInstanceTag());
            } else {
                LogUtil.d(TAG, "onCreate: 复用 sNetUDP " + sNetUDP.getInstanceTag());
            }
            sNetUDP.setOnReceiverListener(this);
            netUDP = sNetUDP;
        }
        synchronized (UDP_LOCK) {
            if (sKtorService == null) {
                sKtorService = new KtorService();
                sKtorService.start();
                ZC_Application.isHttpRun = true;
            }
            ktorService = sKtorService;
        }
    }

    /**
     * Leaves the singletons running. Only the zero-count delayed stop from onUnbind shuts them
     * down.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Fans each packet out to the current binder's listeners. A listener that throws is logged and
     * skipped, so the rest still receive the packet.
     */
    @Override
    public void onReceiver(String ip, byte[] bytes) {
        // The length is computed null-safely only for logging; listeners still get the array as
        // passed, which may be null.
        int len = bytes != null ? bytes.length : 0;
        if (myBinder == null) {
            LogUtil.w(TAG, "onReceiver: myBinder为null，丢弃UDP ip=" + ip + " len=" + len);
            return;
        }
        LogUtil.d(TAG, "onReceiver: 分发UDP ip=" + ip + " len=" + len + " listeners=" + myBinder.onReceiverListenerList.size());
        // The ArrayList is iterated directly, so listeners must not add or remove listeners from
        // inside the callback.
        for (OnReceiverListener listener : myBinder.onReceiverListenerList) {
            try {
                listener.onReceiver(ip, bytes);
            } catch (Exception e) {
                LogUtil.e(TAG, "onReceiver: 监听器回调异常 ip=" + ip + " err=" + e.getMessage());
            }
        }
    }

    /**
     * Each unbind lowers the count, and the one that reaches zero schedules the delayed stop.
     * Returning true asks the system to call onRebind rather than onBind when a client binds
     * again.
     */
    @Override
    public boolean onUnbind(Intent intent) {
        synchronized (UDP_LOCK) {
            sRefCount = Math.max(0, sRefCount - 1);
            if (sRefCount == 0) {
                scheduleSingletonStopLocked();
            }
        }
        return true;
    }

    /**
     * 延迟 2.5 秒销毁单例；其间重新绑定或发送会取消本次停止。
     */
    private void scheduleSingletonStopLocked() {
        // Replaces any earlier pending stop, so at most one is queued.
        if (sScheduledStop != null) {
            sMainHandler.removeCallbacks(sScheduledStop);
        }
        sScheduledStop = new Runnable() {
            @Override
            public void run() {
                synchronized (UDP_LOCK) {
                    // Checked again at run time: if a bind raised the count after scheduling, the
                    // stop is skipped.
                    if (sRefCount != 0) {
                        return;
                    }
                    // Each teardown has its own try, so a failure stopping UDP still lets the HTTP
                    // server stop. A field is nulled only after its stop succeeds, so the next
                    // bind or send builds a new instance.
                    try {
                        if (sNetUDP != null) {
                            LogUtil.d(TAG, "scheduleSingletonStop: 销毁 sNetUDP " + sNetUDP.getInstanceTag());
                            sNetUDP.stopUDP();
                            sNetUDP = null;
                        }
                    } catch (Exception ignored) {
                    }
                    try {
                        if (sKtorService != null) {
                            sKtorService.stop();
                            sKtorService.cancelJob();
                            sKtorService = null;
                        }
                    } catch (Exception ignored) {
                    }
                    // Cleared even if stopping threw.
                    ZC_Application.isHttpRun = false;
                }
            }
        };
        // The runnable runs 2500 ms later on the main thread.
        sMainHandler.postDelayed(sScheduledStop, 2500L);
    }

    /**
     * Client-facing binder. It forwards sends and searches to the NetUDP and KtorService captured
     * at construction (repointed by onRebind) and holds the listener list that
     * MyService.onReceiver walks.
     */
    private static class MyBinder extends Binder implements UpdHelper {
        private NetUDP netUDP;
        private KtorService ktorService;
        private String notIp;
        /**
         * Static, so it holds the application context of the most recently built binder and is
         * shared with the static helper getApIpAddress2.
         */
        private static Context context;
        List<String> subnets = new ArrayList();

        /**
         * The constructor logs each subnet found by getAllWlanSubnets, one per line; the list is
         * not kept.
         */
        public MyBinder(NetUDP netUDP, KtorService ktorService, Context context2) {
            this.netUDP = netUDP;
            this.ktorService = ktorService;
            // Sets the shared static context that getApIpAddress2 needs. Calling that method
            // before any binder exists leaves context null.
            context = context2.getApplicationContext();
            this.notIp = "192.168.43.255";
            List<String> allWlanSubnets = getAllWlanSubnets();
            Iterator<String> it = allWlanSubnets.iterator();
            while (it.hasNext()) {
                Log.i(MyService.TAG, "MyBinder: subnet_" + it.next());
            }
        }

        /**
         * Plain ArrayList that clients add to and remove from and onReceiver iterates. Duplicates
         * are allowed, and remove drops only the first match.
         */
        public List<OnReceiverListener> onReceiverListenerList = new ArrayList();

        @Override
        public void sendMessage(byte[] message) {
            LogUtil.d(TAG, "sendMessage: 广播入队 " + netUDP.getInstanceTag());
            netUDP.sendUDPBroadcast(message);
        }

        @Override
        public void sendIP(String ip, byte[] msg) {
            LogUtil.d(TAG, "sendIP: 入队 " + netUDP.getInstanceTag() + " host=" + ip);
            netUDP.sendUDP(ip, msg);
        }

        @Override
        public void sendEnhancedSearch(byte[] message) {
            LogUtil.d(TAG, "sendEnhancedSearch: 开始增强搜索 " + netUDP.getInstanceTag());
            netUDP.sendEnhancedSearch(message);
        }

        /**
         * Trims the prefixes and drops null or blank ones: {" 10.0.0 ", "", null} becomes
         * ["10.0.0"]. A null or empty array falls back to the default search, but an array holding
         * only blanks passes an empty list on.
         */
        @Override
        public void sendEnhancedSearch(byte[] message, String[] subnetPrefixes) {
            LogUtil.d(TAG, "sendEnhancedSearch: 开始增强搜索（自定义网段） " + netUDP.getInstanceTag());
            if (subnetPrefixes == null || subnetPrefixes.length == 0) {
                netUDP.sendEnhancedSearch(message);
                return;
            }
            List<String> list = new ArrayList<>();
            for (String p : subnetPrefixes) {
                if (p != null) {
                    String t = p.trim();
                    if (!t.isEmpty()) {
                        list.add(t);
                    }
                }
            }
            netUDP.sendEnhancedSearch(message, list);
        }

        @Override
        public void sendEnhancedSearchToHosts(byte[] message, String[] hosts) {
            Log.d(TAG, "sendEnhancedSearchToHosts: 指定主机列表");
            netUDP.sendEnhancedSearchToHosts(message, hosts);
        }

        @Override
        public void setEnhancedSearchListener(NetUDP.OnEnhancedSearchListener listener) {
            netUDP.setOnEnhancedSearchListener(listener);
        }

        @Override
        public void clearEnhancedSearchListener() {
            netUDP.clearOnEnhancedSearchListener();
        }

        @Override
        public void setEnhancedSearchPacketListener(NetUDP.OnEnhancedSearchPacketListener listener) {
            netUDP.setEnhancedSearchPacketListener(listener);
        }

        @Override
        public void clearEnhancedSearchPacketListener() {
            netUDP.clearEnhancedSearchPacketListener();
        }

        @Override
        public void addOnReceiverListener(OnReceiverListener onReceiverListener) {
            onReceiverListenerList.add(onReceiverListener);
            LogUtil.d(TAG, "addOnReceiverListener: 当前监听器数量=" + onReceiverListenerList.size()
                    + " listener=" + (onReceiverListener != null ? onReceiverListener.getClass().getName() : "null"));
        }

        @Override
        public void removeOnReceiverListener(OnReceiverListener onReceiverListener) {
            onReceiverListenerList.remove(onReceiverListener);
        }

        @Override
        public void checkAndStartService() {
            // Only the global flag is checked here, and it is set once the server is started.
            if (!ZC_Application.isHttpRun) {
                ktorService.start();
                ZC_Application.isHttpRun = true;
            }
        }

        /**
         * Stops the server but leaves isHttpRun true, so a later checkAndStartService does not
         * restart it.
         */
        @Override
        public void stopHttp() {
            ktorService.stop();
        }

        /**
         * Returns the first three dotted parts of the first non-link-local address on the first
         * interface whose display name contains wlan2, eth or ap. Returns null if there is none or
         * on SocketException. While scanning each interface, it also logs every network interface
         * name that contains wlan.
         */
        public static String getApIpAddress2() {
            try {
                Enumeration<NetworkInterface> enumNetworks = NetworkInterface.getNetworkInterfaces();
                while (enumNetworks.hasMoreElements()) {
                    NetworkInterface networkInterface = enumNetworks.nextElement();

                    // Needs context set by a constructed binder. This ConnectivityManager loop
                    // only logs and does not affect the result.
                    ConnectivityManager connectivityManager=(ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
                    Network[] allNetworks = connectivityManager.getAllNetworks();
                    for (Network allNetwork : allNetworks) {
                        LinkProperties linkProperties =
                                connectivityManager.getLinkProperties(allNetwork);
                        if (linkProperties != null) {
                            if (linkProperties.getInterfaceName() != null) {
                                if (linkProperties.getInterfaceName().contains("wlan")) {
                                    Log.i(TAG, "getApIpAddress2: "+linkProperties.getInterfaceName());
                                }
                            }
                        }
                    }

                    if (!networkInterface.getDisplayName().contains("wlan2") && !networkInterface.getDisplayName().contains("eth") && !networkInterface.getDisplayName().contains("ap")) {
                        continue;
                    }

                    for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                        InetAddress inetAddress = interfaceAddress.getAddress();
                        // The steps below assume dotted IPv4 text with at least three parts.
                        if (!inetAddress.isLinkLocalAddress()) {

                            short networkPrefixLength = interfaceAddress.getNetworkPrefixLength(); //子网前缀长度

                            String ipAddress = inetAddress.toString();

                            // 移除IP地址前面的"/"符号
                            ipAddress = ipAddress.substring(1);
                            String[] split = ipAddress.split("/");
                            ipAddress = split[0];
                            split = ipAddress.split("\\.");

                            // 取前三段作为网段前缀
                            StringBuilder subnetAddress = new StringBuilder();

                            for (int i = 0; i < 3; i++) {
                                subnetAddress.append(split[i]);
                                if (i < 2) {
                                    subnetAddress.append(".");
                                }
                            }

                            return subnetAddress.toString();
                        }
                    }
                }
            } catch (SocketException e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Collects "name: network/prefix" for every non-link-local address on interfaces whose
         * display name contains wlan, eth or ap. Any exception ends the scan and returns what was
         * gathered so far.
         */
        public static List<String> getAllWlanSubnets() {
            List<String> subnets = new ArrayList<>();
            try {
                // 获取所有网络接口
                Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
                while (interfaces.hasMoreElements()) {
                    NetworkInterface networkInterface = interfaces.nextElement();

                    // 只处理 wlan/eth/ap 接口
                    String interfaceName = networkInterface.getDisplayName();
                    if (interfaceName.contains("wlan")|| interfaceName.contains("eth") || interfaceName.contains("ap")) {
                        for (InterfaceAddress interfaceAddressl : networkInterface.getInterfaceAddresses()) {
                            InetAddress inetAddress = interfaceAddressl.getAddress();
                            if (inetAddress != null && !inetAddress.isLinkLocalAddress()) { // Ignore link-local addresses
                                // getHostAddress() only gives the IP, not the prefix length
                                String ip = inetAddress.getHostAddress();
                                int prefixLength = interfaceAddressl.getNetworkPrefixLength();

                                // Calculate the subnet address from the IP and prefix length
                                String subnet = calculateSubnet(ip, prefixLength);
                                if (subnet != null) {
                                    subnets.add(interfaceName + ": " + subnet);
                                }
                            }
                        }

                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return subnets;
        }

        /**
         * 计算子网地址
         */
        private static String calculateSubnet(String ip, int prefixLength) {
            try {
                String[] ipParts = ip.split("\\.");
                int[] octets = new int[4];
                for (int i = 0; i < 4; i++) {
                    octets[i] = Integer.parseInt(ipParts[i]);
                }

                // 计算子网掩码并应用到IP上
                int mask = 0xffffffff << (32 - prefixLength);
                // Packs the four octets big-endian into an int. A top octet of 128 or more makes
                // it negative, which is harmless because each byte is taken back out with & 0xff.
                int ipInt = (octets[0] << 24) | (octets[1] << 16) | (octets[2] << 8) | octets[3];
                int network = ipInt & mask;

                // 转换为点分十进制格式并添加前缀长度
                return String.format("%d.%d.%d.%d/%d",
                        (network >> 24) & 0xff,
                        (network >> 16) & 0xff,
                        (network >> 8) & 0xff,
                        network & 0xff,
                        prefixLength);
            } catch (Exception e) {
                // Any parse failure prints a stack trace and yields null, which the caller skips.
                e.printStackTrace();
                return null;
            }
        }
    }


    /**
     * Operations clients call on the bound binder. MyBinder implements each one by forwarding to
     * NetUDP or KtorService, or to its own listener list.
     */
    public interface UpdHelper {
        void sendMessage(byte[] message);

        void sendIP(String ip, byte[] msg);

        void sendEnhancedSearch(byte[] message);

        void sendEnhancedSearch(byte[] message, String[] subnetPrefixes);

        void sendEnhancedSearchToHosts(byte[] message, String[] hosts);

        void setEnhancedSearchListener(NetUDP.OnEnhancedSearchListener listener);

        void clearEnhancedSearchListener();

        void addOnReceiverListener(OnReceiverListener onReceiverListener);

        void removeOnReceiverListener(OnReceiverListener onReceiverListener);

        void setEnhancedSearchPacketListener(NetUDP.OnEnhancedSearchPacketListener listener);

        void clearEnhancedSearchPacketListener();

        void checkAndStartService();

        void stopHttp();
    }

    /**
     * Called by MyService.onReceiver for each UDP packet with the sender IP text and the raw bytes
     * as NetUDP delivered them, which may be null.
     */
    public interface OnReceiverListener {
        void onReceiver(String ip, byte[] bytes);
    }
}
