/*
 * Watches connectivity and calls onChanged on the main thread when the default network or any
 * Wi-Fi network appears, is lost, or changes its internet or validated capability. Two separate
 * callback objects are needed because one NetworkCallback cannot be registered twice. Each
 * callback keeps its own per-network capability map, which is only touched inside main-thread
 * posts. Nothing is reported until start is called.
 */
package com.dallaria.ledcontrol.ai

import android.content.Context
import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import android.net.NetworkRequest
import android.os.Handler
import android.os.Looper

class AiFabConfigNetworkMonitor(
    context: Context,
    private val onChanged: () -> Unit
) {
    private val connectivity = context.getSystemService(ConnectivityManager::class.java)
    private val mainHandler = Handler(Looper.getMainLooper())
    private val defaultCallback = callback()
    private val wifiCallback = callback()

    fun start() {
        // Each registration is wrapped separately, so a failure such as a missing permission or a
        // null ConnectivityManager is swallowed without stopping the other.
        runCatching { connectivity?.registerDefaultNetworkCallback(defaultCallback) }
        runCatching {
            connectivity?.registerNetworkCallback(
                NetworkRequest.Builder()
                    .clearCapabilities()
                    .addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
                    .build(),
                wifiCallback
            )
        }
    }

    private fun callback() = object : ConnectivityManager.NetworkCallback() {
        // Each value holds the network's internet and validated flags as a pair.
        private val capabilities = mutableMapOf<Network, Pair<Boolean, Boolean>>()

        override fun onAvailable(network: Network) {
            mainHandler.post { onChanged() }
        }

        override fun onLost(network: Network) {
            mainHandler.post {
                // Forgetting the lost network makes its first capability report count as a change
                // if it comes back.
                capabilities.remove(network)
                onChanged()
            }
        }

        override fun onCapabilitiesChanged(
            network: Network,
            value: NetworkCapabilities
        ) {
            val state = value.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) to
                value.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            // Notify only when the internet/validated state of this network changes
            mainHandler.post {
                // put returns null for a network seen for the first time, so that first report
                // always notifies; for example, (true,false) followed by (true,true) notifies
                // twice.
                if (capabilities.put(network, state) != state) onChanged()
            }
        }
    }
}
