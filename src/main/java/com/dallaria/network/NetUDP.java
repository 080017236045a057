/*
 * Sends and receives UDP datagrams on one port through a single lazily created DatagramSocket that
 * the send executor and a receiver thread share under obj. Ordinary sends run on executorService,
 * and sendUDPBroadcast rotates through broadcast addresses that updateHostList rebuilds from
 * hotspot-named interfaces whenever connectivity or hotspot state changes. ReceiveUdp copies each
 * datagram into a bounded queue, and MessageProcessor hands the queued datagrams to
 * OnReceiverListener on its own thread. Enhanced search runs on another executor and sends one
 * packet every 30 ms across a subnet or a host list, reporting to listeners. startUDP starts
 * reception and the system listeners; stopUDP ends them and cancels pending scans.
 */
package com.dallaria.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.dallaria.ledcontrol.utils.LogUtil;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Construct with a Context to enable the connectivity and AP-state listeners. The int-port
 * constructor leaves ctx, connectivityManager and wifiManager null, so startUDP then skips both
 * registrations.
 */
public class NetUDP {

    private static final String TAG = "NetUDP";
    /** 每条增强搜索包之间的间隔（毫秒） */
    private static final long ENHANCED_SEARCH_PACKET_INTERVAL_MS = 30;
    private static final long HOST_LIST_UPDATE_DEBOUNCE_MS = 800L;

    /** 每次 {@code new NetUDP} 分配的递增实例 id，便于打日志区分多套 UDP */
    private static final AtomicInteger NEXT_INSTANCE_ID = new AtomicInteger(1);

    /**
     * Round-robin cursor for sendUDPBroadcast. It is read and incremented only while hostList is
     * held, and it is taken modulo the current list size, so the index stays in range after a
     * rebuild changes the size.
     */
    private int count;
    /**
     * Serves both as the local port passed to UdpSocketSupport.create and as the destination port
     * of every outgoing packet. It is 7788 unless the int constructor sets it.
     */
    private int port = 7788;
    private Context ctx;
    private OnReceiverListener onReceiverListener;
    private OnEnhancedSearchListener onEnhancedSearchListener;
    private volatile OnEnhancedSearchPacketListener enhancedSearchPacketListener;
    /**
     * Broadcast targets. The list is also the monitor for every read and rebuild, so
     * sendUDPBroadcast cannot pick an entry from a list that updateHostList has only half rebuilt.
     */
    private ArrayList<String> hostList = new ArrayList<>();
    /**
     * Non-null from startUDP until stopUDP. Both methods use it as the started flag.
     */
    private ReceiveUdp receiveUdp;
    /**
     * Lock for creating, capturing, replacing and closing udpSocket, shared by the send, receive
     * and reset paths. It also guards enhancedSearchPrefixRound.
     */
    private final Object obj = new Object();
    /**
     * The same socket sends and receives. A reset after a send error therefore also makes the
     * receive loop bind a new socket, and a receive error resets the socket used by later sends.
     */
    private volatile DatagramSocket udpSocket;
    /** 实例构造时分配，即日志中的 udpId */
    private final int instanceId = NEXT_INSTANCE_ID.getAndIncrement();
    
    // 使用单线程的ExecutorService来处理所有发送请求
    private final ExecutorService executorService = Executors.newSingleThreadExecutor(r -> {
        // Daemon threads do not keep the process alive for queued sends. The single thread keeps
        // sends in submission order.
        Thread t = new Thread(r, "NetUDP-send");
        t.setDaemon(true);
        return t;
    });
    /**
     * Runs on its own thread because one prefix scan takes at least 254 × 30 ms ≈ 7.6 s. Scans
     * queue behind each other here without delaying ordinary sends on executorService.
     */
    private final ExecutorService enhancedSearchExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NetUDP-enhancedSearch");
        t.setDaemon(true);
        return t;
    });
    /**
     * Runs host-list rebuilds together with their Thread.sleep delays, so system callbacks return
     * at once. Because it is single-threaded, a retry queued from inside a rebuild starts only
     * after the current task ends.
     */
    private final ExecutorService networkMaintenanceExecutor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "NetUDP-network");
        t.setDaemon(true);
        return t;
    });
    
    // 网络状态监听
    private ConnectivityManager connectivityManager;
    /**
     * Kept so that unregisterNetworkCallback can pass back the same instance that was registered.
     */
    private ConnectivityManager.NetworkCallback networkCallback;
    
    // WiFi管理器，用于监听AP状态变化
    private WifiManager wifiManager;
    /**
     * Kept so that unregisterWifiApStateReceiver can unregister the same instance on ctx.
     */
    private BroadcastReceiver wifiApStateReceiver;

    /**
     * Guards hostListUpdatePending so that a burst of system callbacks collapses into one pending
     * rebuild.
     */
    private final Object hostListScheduleLock = new Object();
    /**
     * Set when a first attempt (retryCount 0) is scheduled and cleared once its delay has elapsed.
     * Retries neither check nor set it.
     */
    private volatile boolean hostListUpdatePending = false;
    /** 增强搜索 prefix 列表轮换下标（多前缀时每次切换一个） */
    private int enhancedSearchPrefixRound = 0;
    /** Guards enhancedSearchGeneration changes and each enhanced search send. */
    private final Object enhancedSearchLock = new Object();
    /** Bumped by stopUDP; a scan submitted under an older value stops before its next send. */
    private volatile int enhancedSearchGeneration = 0;

    // 消息队列和处理线程
    private static class UdpMessage {
        String ip;
        byte[] data;

        /**
         * The receiver builds each message from a fresh copy of exactly the received bytes,
         * because the receive buffer is reused for the next datagram.
         */
        UdpMessage(String ip, byte[] data) {
            this.ip = ip;
            this.data = data;
        }
    }
    /**
     * Holds at most 1000 messages. The receiver uses offer, so once the queue is full, new
     * datagrams are logged and dropped instead of blocking the receive loop.
     */
    private BlockingQueue<UdpMessage> messageQueue = new LinkedBlockingQueue<>(1000);
    /**
     * Runs one MessageProcessor loop. stopUDP shuts this executor down and installs a new one, so
     * a later startUDP gets a fresh processing thread.
     */
    private ExecutorService messageProcessor = Executors.newSingleThreadExecutor();
    
    // 添加网络状态监听的标志
    private boolean isNetworkCallbackRegistered = false;
    // 添加WiFi AP状态监听的标志
    private boolean isWifiApReceiverRegistered = false;

    /**
     * Port-only instance. startUDP still receives and sends, but registers no system listeners, so
     * the host list is built at start (plus its retries) and never refreshed by network or hotspot
     * events.
     */
    public NetUDP(int port) {
        this.port = port;
    }

    /**
     * Keeps the default port 7788. The WifiManager is obtained from the application context, while
     * the receiver is later registered on ctx itself.
     */
    public NetUDP(Context ctx) {
        this.ctx = ctx;
        if (ctx != null) {
            connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            wifiManager = (WifiManager) ctx.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * Queued on executorService. Exceptions are logged here and never reach the caller, whose send
     * method has already returned.
     */
    private class SendUdp implements Runnable {

        private byte[] data;
        private String host;

        public SendUdp(byte[] data) {
            Log.d(TAG, "SendUdp: ----- send ----");
            // Without an explicit host, the packet goes to the limited broadcast address.
            this.host = "255.255.255.255";
            this.data = data;
        }

        public SendUdp(String host, byte[] data) {
            this.host = host;
            this.data = data;
        }

        @Override
        public void run() {
            try {
                // sendUdpDirect retries once after a recoverable socket error. The returned host
                // is the packet's resolved numeric address rather than the string passed in.
                String sent = sendUdpDirect(host, data);
                LogUtil.d(TAG, "SendUdp: 已发送 " + getInstanceTag() + " host=" + sent
                        + " port=" + port + " payloadLen=" + (data != null ? data.length : 0));
            } catch (Exception e) {
                LogUtil.e(TAG, "SendUdp: 发送失败 " + getInstanceTag() + " host=" + host + " err=" + e.getMessage());
            }
        }
    }


    /**
     * Each call sends to a single entry of the list, not to all of them. The list is empty until
     * the first updateHostList, so calls made before startUDP log a warning and send nothing.
     */
    public void sendUDPBroadcast(final byte[] data) {
        synchronized (hostList) {
            if (hostList.isEmpty()) {
                LogUtil.w(TAG, "hostList为空，无法发送UDP广播");
                return;
            }
            int index = count % hostList.size();
            String host = hostList.get(index);
            // Socket 由 SendUdp 执行时创建
            executorService.execute(new SendUdp(host, data));
            count++;
        }
    }


    /**
     * Sends directly to the given host on port without consulting hostList. The send happens later
     * on executorService.
     */
    public void sendUDP(final String ip, final byte[] data) {
        // Socket 由 SendUdp 执行时创建
        executorService.execute(new SendUdp(ip, data));
    }

    /**
     * Only first attempts are deduplicated. If onAvailable schedules a 1500 ms rebuild and
     * onCapabilitiesChanged fires while it is pending, the second call returns, giving one rebuild
     * after 1500 ms. Retries from updateHostList pass retryCount 1 to 3 and are always queued.
     */
    private void scheduleHostListUpdate(long delayMs, int retryCount, final String updateMessage) {
        if (retryCount == 0) {
            synchronized (hostListScheduleLock) {
                if (hostListUpdatePending) {
                    LogUtil.d(TAG, "scheduleHostListUpdate: 跳过重复调度 reason=" + updateMessage);
                    return;
                }
                hostListUpdatePending = true;
            }
        }
        networkMaintenanceExecutor.execute(() -> {
            try {
                if (delayMs > 0) {
                    Thread.sleep(delayMs);
                }
                // The flag is cleared before the rebuild starts, so a callback that arrives during
                // the rebuild schedules another one instead of being absorbed into a list that is
                // already being read.
                if (retryCount == 0) {
                    synchronized (hostListScheduleLock) {
                        hostListUpdatePending = false;
                    }
                }
                updateHostList(retryCount);
                if (updateMessage != null && !updateMessage.isEmpty()) {
                    LogUtil.d(TAG, updateMessage + "，已更新IP地址列表");
                }
            } catch (InterruptedException ignored) {
                Thread.currentThread().interrupt();
                // The flag is cleared on interruption as well; otherwise no later first attempt
                // could ever be scheduled.
                if (retryCount == 0) {
                    synchronized (hostListScheduleLock) {
                        hostListUpdatePending = false;
                    }
                }
            }
        });
    }

    /**
     * @return 本实例唯一 id（从 1 递增）
     */
    public int getInstanceId() {
        return instanceId;
    }

    /**
     * 日志用标签：实例 id + 对象引用十六进制，用于区分多套 {@link NetUDP} 同时收发。
     */
    public String getInstanceTag() {
        return "udpId=" + instanceId + " ref=0x" + Integer.toHexString(System.identityHashCode(this));
    }

    /**
     * 增强搜索：向默认网段 {@code 192.168.43.xxx} 逐条发送，后缀 2～255，单次发送间隔
     * {@value #ENHANCED_SEARCH_PACKET_INTERVAL_MS}ms，发完全部包后再回调 {@link #notifyEnhancedSearchComplete}。
     */
    public void sendEnhancedSearch(final byte[] data) {
        // Delegates with a one-element list, so the prefix rotation counter is not advanced.
        ArrayList<String> defaultPrefix = new ArrayList<>();
        defaultPrefix.add("192.168.43");
        sendEnhancedSearch(data, defaultPrefix);
    }

    /**
     * 增强搜索：对去重后的 {@code prefix} 扫 {@code .2～.255}，间隔 {@value #ENHANCED_SEARCH_PACKET_INTERVAL_MS}ms；
     * 多个前缀时每次调用轮换只扫其中一个；列表为空或过滤后无可用前缀时回退默认网段。
     * 全部发完后回调 {@link #notifyEnhancedSearchComplete}。
     */
    public void sendEnhancedSearch(final byte[] data, final List<String> prefixList) {
        if (prefixList == null || prefixList.isEmpty()) {
            LogUtil.w(TAG, "sendEnhancedSearch: subnetPrefixes为空，回退默认网段增强搜索（避免无 onSendComplete）");
            sendEnhancedSearch(data);
            return;
        }
        final ArrayList<String> prefixes = new ArrayList<>();
        // Trims each entry, drops null and blank entries and skips duplicates while keeping
        // first-seen order. Prefixes are not otherwise validated.
        for (String raw : prefixList) {
            if (raw == null) {
                continue;
            }
            String p = raw.trim();
            if (p.isEmpty()) {
                continue;
            }
            if (!prefixes.contains(p)) {
                prefixes.add(p);
            }
        }
        if (prefixes.isEmpty()) {
            LogUtil.w(TAG, "sendEnhancedSearch: 过滤后无可用prefix，回退默认网段增强搜索（避免无 onSendComplete）");
            sendEnhancedSearch(data);
            return;
        }

        final List<String> prefixesToScan;
        // With several prefixes, only one is scanned per call, chosen round-robin. For [a, b, c],
        // successive calls scan a, b, c, a. The counter persists across calls whatever list is
        // passed, so changing the list changes which prefix comes next.
        if (prefixes.size() > 1) {
            synchronized (obj) {
                int idx = enhancedSearchPrefixRound % prefixes.size();
                enhancedSearchPrefixRound++;
                prefixesToScan = Collections.singletonList(prefixes.get(idx));
            }
            LogUtil.d(TAG, "sendEnhancedSearch: 开始增强搜索（多前缀轮换），prefix=" + prefixesToScan);
        } else {
            prefixesToScan = prefixes;
            LogUtil.d(TAG, "sendEnhancedSearch: 开始增强搜索，prefix=" + prefixesToScan);
        }

        // Captures the generation at submission time. If stopUDP runs before or during the scan,
        // the next sendEnhancedSearchPacket sees a newer value and returns null, ending the scan
        // without onSendComplete.
        final int gen = enhancedSearchGeneration;
        enhancedSearchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                int totalSent = 0;
                // 仅在未正常完成时输出告警
                boolean completed = false;
                try {
                    LogUtil.d(TAG, "sendEnhancedSearch: 即将循环发包 " + getInstanceTag()
                            + " prefixes=" + prefixesToScan + " 范围每个前缀 .2~.255 间隔"
                                    + ENHANCED_SEARCH_PACKET_INTERVAL_MS + "ms payloadLen="
                                    + (data != null ? data.length : 0));
                    // Each prefix yields 254 addresses, .2 through .255. Each address gets
                    // onSendProgress first, then a per-packet result and a 30 ms sleep, including
                    // after the last packet.
                    for (String prefix : prefixesToScan) {
                        for (int last = 2; last <= 255; last++) {
                            final String ip = prefix + "." + last;
                            try {
                                notifyEnhancedSearchProgress(ip);
                                String sent = sendEnhancedSearchPacket(gen, ip, data);
                                if (sent == null) {
                                    LogUtil.w(TAG, "sendEnhancedSearch: UDP已停止，取消本轮");
                                    return;
                                }
                                LogUtil.d(TAG, "sendUdpDirectOnce: 已发送 " + getInstanceTag() + " host=" + sent
                                        + " port=" + port + " payloadLen=" + (data != null ? data.length : 0));
                                notifyEnhancedSearchPacketResult(ip, true, null);
                                totalSent++;
                                Thread.sleep(ENHANCED_SEARCH_PACKET_INTERVAL_MS);
                            } catch (InterruptedException e) {
                                Thread.currentThread().interrupt();
                                LogUtil.w(TAG, "sendEnhancedSearch: 被中断");
                                LogUtil.d(TAG, "sendEnhancedSearch: 已发送 " + totalSent + " 条");
                                return;
                            } catch (Exception e) {
                                LogUtil.e(TAG, "sendEnhancedSearch: 发送异常，停止循环，异常IP=" + ip
                                        + ", err=" + e.getMessage());
                                notifyEnhancedSearchPacketResult(ip, false, e);
                                notifyEnhancedSearchError(ip, e);
                                return;
                            }
                        }
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    LogUtil.d(TAG, "sendEnhancedSearch: 增强搜索完成，共发送 " + totalSent
                            + " 条，耗时 " + elapsed + "ms（理论: " + (totalSent * ENHANCED_SEARCH_PACKET_INTERVAL_MS)
                            + "ms，外层前缀=" + prefixesToScan + "）");
                    notifyEnhancedSearchComplete();
                    completed = true;
                } catch (Throwable t) {
                    LogUtil.e(TAG, "sendEnhancedSearch: 循环异常终止 " + t.getMessage(), t);
                } finally {
                    if (!completed) {
                        long elapsed = System.currentTimeMillis() - startTime;
                        LogUtil.w(TAG, "sendEnhancedSearch: 本轮未正常完成（无「增强搜索完成」），已发约 " + totalSent
                                + " 条，耗时 " + elapsed + "ms");
                    }
                }
            }
        });
    }

    /**
     * 向指定的 IPv4 地址逐台定向发送（过滤非法地址），间隔 {@value #ENHANCED_SEARCH_PACKET_INTERVAL_MS}ms，
     * 全部发完后回调 {@link #notifyEnhancedSearchComplete}。
     */
    public void sendEnhancedSearchToHosts(final byte[] data, final String[] hosts) {
        if (hosts == null || hosts.length == 0) {
            LogUtil.w(TAG, "sendEnhancedSearchToHosts: hosts 为空");
            return;
        }
        final List<String> targets = new ArrayList<>();
        for (String h : hosts) {
            if (h == null) {
                continue;
            }
            String t = h.trim();
            // Hostnames and malformed entries are dropped silently. Duplicates are kept and each
            // one is sent.
            if (!t.isEmpty() && isValidIpv4(t)) {
                targets.add(t);
            }
        }
        if (targets.isEmpty()) {
            LogUtil.w(TAG, "sendEnhancedSearchToHosts: 无合法 IPv4");
            return;
        }
        // Same generation check as the prefix scan: stopUDP cancels this run before its next
        // packet.
        final int gen = enhancedSearchGeneration;
        enhancedSearchExecutor.execute(new Runnable() {
            @Override
            public void run() {
                long startTime = System.currentTimeMillis();
                int totalSent = 0;
                // 仅在未正常完成时输出告警
                boolean completed = false;
                try {
                    LogUtil.d(TAG, "sendEnhancedSearchToHosts: 目标数=" + targets.size()
                            + " 间隔" + ENHANCED_SEARCH_PACKET_INTERVAL_MS + "ms payloadLen=" + (data != null ? data.length : 0));
                    for (String ip : targets) {
                        try {
                            notifyEnhancedSearchProgress(ip);
                            String sent = sendEnhancedSearchPacket(gen, ip, data);
                            if (sent == null) {
                                LogUtil.w(TAG, "sendEnhancedSearchToHosts: UDP已停止，取消本轮");
                                return;
                            }
                            LogUtil.d(TAG, "sendUdpDirectOnce: 已发送 " + getInstanceTag() + " host=" + sent
                                    + " port=" + port + " payloadLen=" + (data != null ? data.length : 0));
                            notifyEnhancedSearchPacketResult(ip, true, null);
                            totalSent++;
                            Thread.sleep(ENHANCED_SEARCH_PACKET_INTERVAL_MS);
                        } catch (InterruptedException e) {
                            Thread.currentThread().interrupt();
                            LogUtil.w(TAG, "sendEnhancedSearchToHosts: 被中断，已发 " + totalSent);
                            return;
                        } catch (Exception e) {
                            LogUtil.e(TAG, "sendEnhancedSearchToHosts: 发送异常 host=" + ip + " err=" + e.getMessage());
                            notifyEnhancedSearchPacketResult(ip, false, e);
                            notifyEnhancedSearchError(ip, e);
                            return;
                        }
                    }
                    long elapsed = System.currentTimeMillis() - startTime;
                    LogUtil.d(TAG, "sendEnhancedSearchToHosts: 完成，共发送 " + totalSent + " 条，耗时 " + elapsed + "ms");
                    notifyEnhancedSearchComplete();
                    completed = true;
                } catch (Throwable t) {
                    LogUtil.e(TAG, "sendEnhancedSearchToHosts: 异常终止 " + t.getMessage(), t);
                } finally {
                    if (!completed) {
                        long elapsed = System.currentTimeMillis() - startTime;
                        LogUtil.w(TAG, "sendEnhancedSearchToHosts: 本轮未正常完成，已发约 " + totalSent
                                + " 条，耗时 " + elapsed + "ms");
                    }
                }
            }
        });
    }

    private static boolean isValidIpv4(String ip) {
        if (ip == null) {
            return false;
        }
        String[] parts = ip.trim().split("\\.");
        if (parts.length != 4) {
            return false;
        }
        for (String p : parts) {
            try {
                int v = Integer.parseInt(p);
                if (v < 0 || v > 255) {
                    return false;
                }
            } catch (NumberFormatException e) {
                return false;
            }
        }
        return true;
    }
    
    // Socket 由发送和接收方法在需要时创建
    public void startUDP() {
        // Repeated calls return here, so a second receiver thread and a second processor loop are
        // not started.
        if (receiveUdp != null) {
            return;
        }
        receiveUdp = new ReceiveUdp();
        messageProcessor.execute(new MessageProcessor());
        receiveUdp.start();

        LogUtil.d(TAG, "startUDP: 接收线程已启动 " + getInstanceTag() + " port=" + port);

        // The first rebuild runs synchronously on the calling thread; later rebuilds run on
        // networkMaintenanceExecutor. If no hotspot broadcast address is found, up to three
        // retries follow, one second apart.
        updateHostList();
        registerNetworkCallback();
        registerWifiApStateReceiver();
    }
    
    private void updateHostList() {
        updateHostList(0);
    }
    
    private void updateHostList(int retryCount) {
        synchronized (hostList) {
            hostList.clear();
            hostList.add("255.255.255.255");
            hostList.add("192.168.43.255"); // 热点固定网段广播地址
            // Always 2 at this point. A final size equal to it means no interface address was
            // added.
            int originalSize = hostList.size();
            
            try {
                ArrayList<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
                int hotspotInterfacesCount = 0;
                
                for (NetworkInterface networkInterface : networkInterfaces) {
                    // 检查接口是否启用
                    if (networkInterface.isUp() && !networkInterface.isLoopback()) {
                        String interfaceName = networkInterface.getName().toLowerCase();
                        String displayName = networkInterface.getDisplayName().toLowerCase();
                        
                        // 调试日志：打印所有接口名称
                        LogUtil.d("NetworkDebug", "检查网络接口 - 名称: " + networkInterface.getName() + 
                                ", 显示名: " + networkInterface.getDisplayName() + 
                                ", 是否启用: " + networkInterface.isUp() +
                                ", 重试次数: " + retryCount);
                        
                        // 热点接口识别规则（按接口名和显示名匹配）
                        boolean isHotspotInterface = 
                            // Linux/Android 常见命名
                            interfaceName.startsWith("wlan") ||           // 标准WiFi接口
                            interfaceName.startsWith("ap") ||           // AP模式接口
                            interfaceName.startsWith("swlan") ||        // 软件AP接口
                            interfaceName.startsWith("owlan") ||
                            interfaceName.contains("hotspot") ||        // 热点相关
                            interfaceName.contains("p2p") ||            // WiFi Direct
                            // 显示名匹配
                            displayName.contains("mobile hotspot") ||   // 移动热点
                            displayName.contains("热点");
                        
                        if (isHotspotInterface) {
                            for (InterfaceAddress interfaceAddress : networkInterface.getInterfaceAddresses()) {
                                InetAddress inetAddress = interfaceAddress.getAddress();
                                // 过滤：必须是站点本地IPv4地址，且不是链路本地地址
                                if (inetAddress.isSiteLocalAddress() && 
                                    !inetAddress.isLinkLocalAddress() && 
                                    inetAddress instanceof Inet4Address) {
                                    InetAddress broadcast = interfaceAddress.getBroadcast();
                                    if (broadcast != null) {
                                        String broadcastAddress = broadcast.getHostAddress();
                                        String localAddress = inetAddress.getHostAddress();
                                        if (!hostList.contains(broadcastAddress)) {
                                            hostList.add(broadcastAddress);
                                            hotspotInterfacesCount++;
                                            LogUtil.d("NetworkDebug", "发现热点广播地址: " + broadcastAddress + 
                                                    " 本地IP: " + localAddress +
                                                    " 接口: " + networkInterface.getName() +
                                                    " 类型: " + networkInterface.getDisplayName());
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
                
                // 如果没有找到任何热点接口，且重试次数少于3次，延迟后重试
                if (hotspotInterfacesCount == 0 && retryCount < 3) {
                    LogUtil.d("NetworkDebug", "未找到热点IP地址，将在1秒后重试 (重试 " + (retryCount + 1) + "/3)");
                    // Returns with only the two fixed addresses in the list. The retry runs on
                    // networkMaintenanceExecutor after this task ends and after its own one-second
                    // sleep. Attempts carry retryCount 0 to 3, so there are at most three retries.
                    scheduleHostListUpdate(1000, retryCount + 1, null);
                    return; // 不进行后续日志输出，等待重试
                }
                
                // 如果没有找到任何热点接口，记录详细警告
                if (hostList.size() == originalSize) {
                    LogUtil.w("NetworkDebug", "警告: 未找到本机热点IP地址，仅使用默认广播地址 " + hostList.toString() + 
                            "。可能原因：1) 热点未开启 2) 接口名称不匹配 3) 设备品牌特殊命名规则 4) 接口尚未完全初始化");
                } else {
                    LogUtil.d("NetworkDebug", "成功获取热点广播地址列表，共 " + hostList.size() + " 个: " + hostList.toString());
                }
            } catch (Exception e) {
                LogUtil.e("NetworkDebug", "获取网络接口时发生异常: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Each callback only schedules a debounced rebuild. Because of the pending flag, the first
     * callback in a burst sets the delay: 1500 ms for onAvailable, 500 ms for onLost, 800 ms for
     * capability changes.
     */
    private void registerNetworkCallback() {
        if (connectivityManager != null) {
            // 检查是否已经注册过
            if (isNetworkCallbackRegistered) {
                return;
            }
            
            try {
                // 创建网络请求
                NetworkRequest.Builder builder = new NetworkRequest.Builder();
                // NetworkRequest matches networks with any of the added transports, so WiFi and
                // cellular networks with internet capability both trigger these callbacks.
                builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
                builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
                
                // 创建网络回调
                networkCallback = new ConnectivityManager.NetworkCallback() {
                    @Override
                    public void onAvailable(Network network) {
                        LogUtil.d(TAG, "网络可用: " + network);
                        scheduleHostListUpdate(1500, 0, "网络状态变化（onAvailable）");
                    }
                    
                    @Override
                    public void onLost(Network network) {
                        LogUtil.d(TAG, "网络丢失: " + network);
                        scheduleHostListUpdate(500, 0, "网络丢失");
                    }
                    
                    @Override
                    public void onCapabilitiesChanged(Network network, NetworkCapabilities networkCapabilities) {
                        LogUtil.d(TAG, "网络能力变化: " + network + " capabilities: " + networkCapabilities);
                        scheduleHostListUpdate(800, 0, "网络能力变化");
                    }
                };
                
                // 注册网络回调
                connectivityManager.registerNetworkCallback(builder.build(), networkCallback);
                // Set only after a successful registration, so a failed registration is attempted
                // again on the next startUDP after a stop.
                isNetworkCallbackRegistered = true;
                LogUtil.d(TAG, "已注册网络状态监听");
            } catch (Exception e) {
                LogUtil.e(TAG, "注册网络状态监听失败: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    /**
     * Reads the AP-state action, extra key and state constants from WifiManager by reflection,
     * using fixed fallbacks for any field that cannot be read. The registered receiver schedules a
     * rebuild after 1.5 s when the hotspot is enabled and after 0.5 s when it is disabled, and
     * only logs the other states.
     */
    private void registerWifiApStateReceiver() {
        if (ctx != null && wifiManager != null) {
            // 检查是否已经注册过
            if (isWifiApReceiverRegistered) {
                return;
            }
            
            try {
                // 通过反射获取WiFi AP状态变化的Action和Extra常量
                String wifiApStateChangedAction;
                try {
                    wifiApStateChangedAction = (String) WifiManager.class
                            .getField("WIFI_AP_STATE_CHANGED_ACTION")
                            .get(null);
                } catch (Exception e) {
                    // 反射失败时使用固定字符串
                    wifiApStateChangedAction = "android.net.wifi.WIFI_AP_STATE_CHANGED";
                }
                
                String extraWifiApState;
                try {
                    extraWifiApState = (String) WifiManager.class
                            .getField("EXTRA_WIFI_AP_STATE")
                            .get(null);
                } catch (Exception e) {
                    extraWifiApState = "wifi_state";
                }
                int tempEnabled, tempDisabled, tempEnabling, tempDisabling, tempFailed;
                try {
                    tempEnabled = WifiManager.class.getField("WIFI_AP_STATE_ENABLED").getInt(null);
                } catch (Exception e) {
                    tempEnabled = 13;
                }
                try {
                    tempDisabled = WifiManager.class.getField("WIFI_AP_STATE_DISABLED").getInt(null);
                } catch (Exception e) {
                    tempDisabled = 11;
                }
                try {
                    tempEnabling = WifiManager.class.getField("WIFI_AP_STATE_ENABLING").getInt(null);
                } catch (Exception e) {
                    tempEnabling = 12;
                }
                try {
                    tempDisabling = WifiManager.class.getField("WIFI_AP_STATE_DISABLING").getInt(null);
                } catch (Exception e) {
                    tempDisabling = 10;
                }
                try {
                    tempFailed = WifiManager.class.getField("WIFI_AP_STATE_FAILED").getInt(null);
                } catch (Exception e) {
                    tempFailed = 14;
                }
                // 转换为局部变量供内部类使用
                final String wifiApStateChangedActionFinal = wifiApStateChangedAction;
                final String finalExtraWifiApStateString = extraWifiApState;
                final int WIFI_AP_STATE_ENABLED = tempEnabled;
                final int WIFI_AP_STATE_DISABLED = tempDisabled;
                final int WIFI_AP_STATE_ENABLING = tempEnabling;
                final int WIFI_AP_STATE_DISABLING = tempDisabling;
                final int WIFI_AP_STATE_FAILED = tempFailed;
                
                // 创建广播接收器
                wifiApStateReceiver = new BroadcastReceiver() {
                    @Override
                    public void onReceive(Context context, Intent intent) {
                        String action = intent.getAction();
                        if (wifiApStateChangedActionFinal.equals(action)) {
                            // A missing extra reads as the failed state, which is logged and
                            // schedules nothing.
                            int state = intent.getIntExtra(finalExtraWifiApStateString, WIFI_AP_STATE_FAILED);
                            LogUtil.d(TAG, "WiFi AP状态变化: " + state);
                            
                            // 热点开启或关闭时更新IP列表
                            if (state == WIFI_AP_STATE_ENABLED) {
                                LogUtil.d(TAG, "热点已开启，将在1.5秒后更新IP地址列表");
                                scheduleHostListUpdate(1500, 0, "热点开启");
                            } else if (state == WIFI_AP_STATE_DISABLED) {
                                LogUtil.d(TAG, "热点已关闭，更新IP地址列表");
                                scheduleHostListUpdate(500, 0, "热点关闭");
                            } else if (state == WIFI_AP_STATE_ENABLING) {
                                LogUtil.d(TAG, "热点正在开启...");
                            } else if (state == WIFI_AP_STATE_DISABLING) {
                                LogUtil.d(TAG, "热点正在关闭...");
                            } else if (state == WIFI_AP_STATE_FAILED) {
                                LogUtil.w(TAG, "热点开启失败");
                            }
                        }
                    }
                };
                
                // 注册广播接收器
                IntentFilter filter = new IntentFilter();
                filter.addAction(wifiApStateChangedAction);
                // Registered on ctx itself, so unregisterWifiApStateReceiver must use the same
                // ctx, as it does.
                ctx.registerReceiver(wifiApStateReceiver, filter);
                isWifiApReceiverRegistered = true;
                LogUtil.d(TAG, "已注册WiFi AP状态监听");
            } catch (Exception e) {
                LogUtil.e(TAG, "注册WiFi AP状态监听失败: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    private void unregisterWifiApStateReceiver() {
        if (ctx != null && wifiApStateReceiver != null && isWifiApReceiverRegistered) {
            try {
                ctx.unregisterReceiver(wifiApStateReceiver);
                // The flag is left set if unregistering fails, so later registration attempts are
                // skipped and the next stopUDP tries to unregister again.
                isWifiApReceiverRegistered = false;
                LogUtil.d(TAG, "已取消WiFi AP状态监听");
            } catch (Exception e) {
                LogUtil.e(TAG, "取消WiFi AP状态监听失败: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }
    
    private void unregisterNetworkCallback() {
        if (connectivityManager != null && networkCallback != null && isNetworkCallbackRegistered) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
                // As with the receiver, a failed unregister keeps the flag, so the next stopUDP
                // retries it.
                isNetworkCallbackRegistered = false;
                LogUtil.d(TAG, "已取消网络状态监听");
            } catch (Exception e) {
                LogUtil.e(TAG, "取消网络状态监听失败: " + e.getMessage());
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns at once if not started. Order matters: the listener is cleared first so queued
     * messages are dropped rather than dispatched, and stop is set before close so the receiver
     * treats its socket's exception as shutdown. Later sends recreate the socket on demand.
     */
    public void stopUDP() {
        if (receiveUdp == null) {
            return;
        }
        // 停止接收线程
        onReceiverListener = null;
        // Every enhanced-search send holds enhancedSearchLock, so this increment waits for a
        // packet already in flight, retry included. Once the increment is done, no scan submitted
        // earlier sends another packet.
        synchronized (enhancedSearchLock) {
            enhancedSearchGeneration++;
        }
        receiveUdp.stop = true;
        receiveUdp.close();
        receiveUdp = null;
        
        // 清空消息队列
        messageQueue.clear();
        messageProcessor.shutdownNow();
        messageProcessor = Executors.newSingleThreadExecutor();
        
        // 停止网络监听
        unregisterNetworkCallback();
        // 停止WiFi AP状态监听
        unregisterWifiApStateReceiver();
    }

    /**
     * Callbacks run on the MessageProcessor thread. stopUDP clears the listener, so it has to be
     * set again after a restart.
     */
    public void setOnReceiverListener(OnReceiverListener listener) {
        onReceiverListener = listener;
    }

    /**
     * 设置增强搜索进度监听器，用于监听逐条IP发送的进度
     * @param listener 监听器，每发送一条UDP包前回调
     */
    public void setOnEnhancedSearchListener(OnEnhancedSearchListener listener) {
        onEnhancedSearchListener = listener;
    }

    /**
     * 清除增强搜索监听器
     */
    public void clearOnEnhancedSearchListener() {
        onEnhancedSearchListener = null;
    }

    /**
     * 设置增强搜索逐包结果回调，{@code host} 为当次目标 IP。
     */
    public void setEnhancedSearchPacketListener(OnEnhancedSearchPacketListener listener) {
        this.enhancedSearchPacketListener = listener;
    }

    public void clearEnhancedSearchPacketListener() {
        this.enhancedSearchPacketListener = null;
    }

    /**
     * Prefers the packet's resolved numeric address, so a host given by name is reported as its
     * address. Falls back to the given host when the packet has no address.
     */
    private static String resolveSentHost(String fallbackHost, DatagramPacket packet) {
        if (packet != null && packet.getAddress() != null) {
            String addr = packet.getAddress().getHostAddress();
            if (addr != null && !addr.isEmpty()) {
                return addr;
            }
        }
        return fallbackHost;
    }

    private void logUdpBeforeSend(String host, byte[] data) {
        LogUtil.d(TAG, "UDP 即将发送 " + getInstanceTag() + " host=" + host
                + " port=" + port + " payloadLen=" + (data != null ? data.length : 0));
    }

    private void logUdpSentAfter(String tag, DatagramPacket packet, byte[] data) {
        String host = resolveSentHost("?", packet);
        LogUtil.d(TAG, tag + " " + getInstanceTag() + " host=" + host + " port=" + port
                + " payloadLen=" + (data != null ? data.length : 0));
    }

    /**
     * 通知增强搜索开始发送某条IP
     * @param ip 正在发送的IP地址
     */
    private void notifyEnhancedSearchProgress(String ip) {
        // Reads the field once into a local so that a concurrent clear cannot null it between the
        // check and the call. Listener exceptions are logged and the scan continues.
        OnEnhancedSearchListener listener = onEnhancedSearchListener;
        if (listener != null) {
            try {
                listener.onSendProgress(ip);
            } catch (Exception e) {
                LogUtil.w(TAG, "notifyEnhancedSearchProgress: listener异常 " + e.getMessage());
            }
        }
    }

    /**
     * 通知增强搜索某条IP发送失败
     * @param ip 失败的IP地址
     * @param error 异常
     */
    private void notifyEnhancedSearchError(String ip, Exception error) {
        OnEnhancedSearchListener listener = onEnhancedSearchListener;
        if (listener != null) {
            try {
                listener.onSendError(ip, error);
            } catch (Exception e) {
                LogUtil.w(TAG, "notifyEnhancedSearchError: listener异常 " + e.getMessage());
            }
        }
    }

    /**
     * 增强搜索正常全部发送完毕（在 IP 范围循环结束后回调，异常终止时不回调）。
     */
    private void notifyEnhancedSearchComplete() {
        // Only the two scan loops call this, after every address has been sent. Cancelled,
        // interrupted or failed runs return before reaching it.
        OnEnhancedSearchListener listener = onEnhancedSearchListener;
        if (listener != null) {
            try {
                listener.onSendComplete();
            } catch (Exception e) {
                LogUtil.w(TAG, "notifyEnhancedSearchComplete: listener异常 " + e.getMessage());
            }
        }
    }

    /**
     * 通知单条增强搜索包的发送结果（{@code host} 为当次目标 IP）。
     */
    private void notifyEnhancedSearchPacketResult(String host, boolean success, Exception error) {
        OnEnhancedSearchPacketListener listener = enhancedSearchPacketListener;
        if (listener != null) {
            try {
                listener.onPacketResult(host, success, error);
            } catch (Exception e) {
                LogUtil.w(TAG, "notifyEnhancedSearchPacketResult: listener异常 " + e.getMessage());
            }
        }
    }

    /**
     * 通过 {@link UdpSocketSupport} 创建并绑定 UDP socket。
     */
    private DatagramSocket createDatagramSocketWithReuse(int preferredUdpPort) throws SocketException {
        DatagramSocket sock = UdpSocketSupport.create(preferredUdpPort);
        LogUtil.d(TAG, "UDP绑定成功 " + getInstanceTag() + " local=" + sock.getLocalSocketAddress()
                + " broadcast=" + sock.getBroadcast());
        return sock;
    }

    /**
     * Closes and clears the shared socket only if it is still the one that failed. If another
     * thread has already replaced it, the new socket is left alone. The next send or receive
     * iteration then binds a fresh socket.
     */
    private void resetUdpSocket(DatagramSocket badSocket) {
        synchronized (obj) {
            if (badSocket == null || udpSocket != badSocket) {
                return;
            }
            try {
                udpSocket.close();
            } catch (Exception ignored) {
            }
            udpSocket = null;
        }
    }

    /**
     * Matches errno names in the message case-insensitively, or any SocketException. An
     * IOException whose message contains "sendto failed: ENETUNREACH" counts; an
     * UnknownHostException without those names does not.
     */
    private static boolean isRecoverableSendError(Exception e) {
        if (e == null) {
            return false;
        }
        String msg = e.getMessage();
        if (msg != null) {
            String u = msg.toUpperCase();
            if (u.contains("EPERM") || u.contains("EACCES") || u.contains("ENETUNREACH")
                    || u.contains("EHOSTUNREACH")) {
                return true;
            }
        }
        return e instanceof SocketException;
    }

    /**
     * One packet of an enhanced search, sent unless stopUDP has ended the scan's generation, in
     * which case nothing is sent and null is returned.
     */
    private String sendEnhancedSearchPacket(int gen, String ip, byte[] data) throws Exception {
        // A packet already inside this lock completes, retry included, before stopUDP can bump the
        // generation.
        synchronized (enhancedSearchLock) {
            return gen == enhancedSearchGeneration ? sendUdpDirect(ip, data) : null;
        }
    }

    /**
     * At most two attempts. A recoverable failure has already reset the socket inside
     * sendUdpDirectOnce, so the retry binds a new one. A second failure, or any other exception,
     * propagates.
     */
    private String sendUdpDirect(String host, byte[] data) throws Exception {
        try {
            return sendUdpDirectOnce(host, data);
        } catch (Exception e) {
            if (!isRecoverableSendError(e)) {
                throw e;
            }
            LogUtil.w(TAG, "sendUdpDirect: 可恢复发送错误，重建 socket 后重试 " + getInstanceTag()
                    + " host=" + host + " err=" + e.getMessage());
            return sendUdpDirectOnce(host, data);
        }
    }

    /**
     * Captures the shared socket under obj, creating it if it is absent or closed, then sends
     * outside the lock. A null payload throws NullPointerException at data.length; that exception
     * is not recoverable and propagates.
     */
    private String sendUdpDirectOnce(String host, byte[] data) throws Exception {
        DatagramSocket socket;
        synchronized (obj) {
            if (udpSocket == null || udpSocket.isClosed()) {
                udpSocket = createDatagramSocketWithReuse(port);
            }
            socket = udpSocket;
        }
        DatagramPacket packet = new DatagramPacket(data, data.length);
        packet.setData(data);
        packet.setLength(data.length);
        packet.setPort(port);
        // Accepts names as well as literals, and a name may be resolved by lookup on this thread.
        packet.setAddress(InetAddress.getByName(host));
        logUdpBeforeSend(host, data);
        try {
            UdpSocketSupport.send(socket, packet);
        } catch (Exception e) {
            // Resets only the socket used for this attempt, so a socket another thread has since
            // bound is not closed.
            if (isRecoverableSendError(e)) {
                resetUdpSocket(socket);
            }
            throw e;
        }
        return resolveSentHost(host, packet);
    }

    /**
     * Loops until stop, receiving into one reused 8 KB buffer. As usual with DatagramSocket, a
     * datagram longer than the buffer is truncated to its size.
     */
    private class ReceiveUdp extends Thread  {

        private volatile boolean stop = false;
        private DatagramPacket udpPacket = null;

        public void run() {
            // Socket 在循环中按需创建
            byte[] b = new byte[8192];
            udpPacket = new DatagramPacket(b, b.length);
            // 连续失败次数，用于递增的重试等待（最多 4 × 250ms）
            int failureCount = 0;
            while (!stop) {
                DatagramSocket socketBeforeReceive = null;
                try {
                    synchronized (obj) {
                        // Checked again under obj because close() also takes obj. Once stopUDP has
                        // set stop and closed the socket, this loop cannot reopen it.
                        if (stop) {
                            break;
                        }
                        if (udpSocket == null || udpSocket.isClosed()) {
                            udpSocket = createDatagramSocketWithReuse(port);
                            try {
                                // The 64 KB receive buffer is requested only on sockets created
                                // here; a socket first created by a sender keeps its default size.
                                udpSocket.setReceiveBufferSize(65536);
                                LogUtil.d(TAG, "UDP接收缓冲区大小设置为: " + udpSocket.getReceiveBufferSize());
                            } catch (Exception e) {
                                LogUtil.e(TAG, "设置UDP接收缓冲区大小失败: " + e.getMessage());
                            }
                        }
                        socketBeforeReceive = udpSocket;
                    }
                    // Receives outside the lock so that senders can capture the socket meanwhile.
                    UdpSocketSupport.receive(socketBeforeReceive, udpPacket);
                    failureCount = 0;
                    InetAddress inetAddress = udpPacket.getAddress();
                    if (inetAddress != null) {
                        int msgLength = udpPacket.getLength();
                        byte[] data = new byte[msgLength];
                        // Copies only the received length, because b is overwritten by the next
                        // receive.
                        System.arraycopy(b, 0, data, 0, msgLength);
                        UdpMessage message = new UdpMessage(inetAddress.getHostAddress(), data);
                        if (!messageQueue.offer(message)) {
                            LogUtil.w(TAG, "UDP消息队列已满，可能丢失消息 - IP: " + inetAddress.getHostAddress()
                                    + " len=" + msgLength);
                        } else {
                            LogUtil.d(TAG, "ReceiveUdp: 收到UDP from=" + inetAddress.getHostAddress()
                                    + " len=" + msgLength + " queueSize=" + messageQueue.size());
                        }
                    }
                } catch (Exception e) {
                    // An exception from a socket that is already closed, whether by stopUDP or by
                    // a sender's reset, is expected. The loop continues without backoff: stop ends
                    // it, or a new socket is created.
                    if (stop || (socketBeforeReceive != null && socketBeforeReceive.isClosed())) {
                        continue;
                    }
                    LogUtil.e(TAG, "接收UDP消息时发生异常: " + e.getMessage());
                    e.printStackTrace();
                    // Consecutive failures sleep 250, 500 and 750 ms, then 1000 ms on each further
                    // failure. The count is reset by the next successful receive.
                    resetUdpSocket(socketBeforeReceive);
                    failureCount++;
                    failureCount = Math.min(failureCount, 4);
                    try {
                        Thread.sleep(failureCount * 250L);
                    } catch (InterruptedException interruptedException) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                }
            }
        }

        /**
         * Takes obj so that closing cannot interleave with the loop's create-and-capture step.
         */
        private void close() {
            synchronized (obj) {
                if (udpSocket != null) {
                    if (!udpSocket.isClosed()) {
                        udpSocket.close();
                    }
                    udpSocket.disconnect();
                    udpSocket = null;
                }
            }
        }

    }

    /**
     * Dispatches on a single thread in arrival order, so a slow listener delays later messages. If
     * the listener is slow enough, the queue reaches 1000 entries and the receiver starts dropping
     * datagrams.
     */
    private class MessageProcessor implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    UdpMessage message = messageQueue.take();
                    if (message != null) {
                        int rawLen = message.data != null ? message.data.length : 0;
                        // Messages that arrive while no listener is set are discarded, not
                        // retained.
                        if (onReceiverListener != null) {
                            LogUtil.d(TAG, "MessageProcessor: 分发UDP ip=" + message.ip + " len=" + rawLen
                                    + " listener=" + onReceiverListener.getClass().getSimpleName());
                            onReceiverListener.onReceiver(message.ip, message.data);
                        } else {
                            LogUtil.w(TAG, "MessageProcessor: onReceiverListener为null，丢弃UDP ip=" + message.ip + " len=" + rawLen);
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    break;
                } catch (Exception e) {
                    LogUtil.e(TAG, "处理UDP消息时发生异常: " + e.getMessage());
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ip is the sender's numeric address; data holds exactly the received bytes.
     */
    public interface OnReceiverListener {
        void onReceiver(String ip, byte[] data);
    }

    /**
     * 增强搜索进度监听器：逐条IP发送时回调，便于UI显示发送进度
     */
    public interface OnEnhancedSearchListener {
        /** 每发送一条IP前回调，可在此刷新UI（需切换到主线程） */
        void onSendProgress(String ip);
        /** 某条IP发送失败时回调；此后整轮增强搜索会停止 */
        void onSendError(String ip, Exception e);
        /** 完成本轮全部IP循环发送后回调（正常结束；异常终止不回调） */
        void onSendComplete();
    }

    /** 增强搜索逐包发送结果，每个目标 IP 发送后回调一次 */
    public interface OnEnhancedSearchPacketListener {
        /**
         * success is false only together with the exception that ended the scan; a successful send
         * passes a null error.
         */
        void onPacketResult(String host, boolean success, Exception error);
    }
}
