package com.dallaria.webserver

import android.content.Context
import com.dallaria.network.UdpSocketSupport
import java.net.Inet4Address
import java.net.NetworkInterface

/**
 * Where the phone's HTTP server (KtorService) listens and the base URL that devices are given.
 */
object HttpService {
    /** Read once by KtorService when its server is built. */
    @JvmStatic
    var port = 8080

    /**
     * "http://ip:port" with no trailing slash. With the loopback setting of UdpSocketSupport the
     * ip is 127.0.0.1.
     */
    @JvmStatic
    fun getServerBaseUrl(context: Context): String {
        val ip = if (UdpSocketSupport.loopbackTargets() != null) "127.0.0.1" else getIPAddress(context)
        return "http://${ip ?: "127.0.0.1"}:$port"
    }

    /**
     * The phone's IPv4 address on the local network: a Wi-Fi or hotspot interface first, then any
     * other site-local address; null when there is none.
     */
    @JvmStatic
    fun getIPAddress(context: Context): String? {
        var other: String? = null
        for (ni in NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()) {
            if (!ni.isUp || ni.isLoopback) continue
            val address = ni.inetAddresses.toList()
                .firstOrNull { it is Inet4Address && it.isSiteLocalAddress }?.hostAddress ?: continue
            val name = ni.name.lowercase()
            if (name.startsWith("wlan") || name.startsWith("ap") || name.contains("p2p")) return address
            if (other == null) other = address
        }
        return other
    }
}
