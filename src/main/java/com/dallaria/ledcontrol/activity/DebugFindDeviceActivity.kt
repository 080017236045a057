/*
 * Runs a repeating UDP search test: each batch turns a UDPMessage into UTF-8 JSON and sends it
 * through the bound MyService.UpdHelper. The target is a host list, a three-part prefix or the
 * local subnet, read from the target field. The code counts per-packet send results, finished and
 * failed batches, and device replies. Control loops through the main-looper handler: startLoop
 * posts runOneBatch, the helper's onSendComplete or onSendError calls scheduleNextBatch, and that
 * posts the next batch after intervalMs while running stays true. As shown, onCreate calls finish
 * right after super, so the screen closes at once.
 */
package com.dallaria.ledcontrol.activity

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.text.format.DateFormat
import android.util.Log
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.base.BaseActivity
import com.dallaria.ledcontrol.bean.UDPMessage
import com.dallaria.ledcontrol.service.MyService
import com.dallaria.ledcontrol.utils.ZCGson
import com.dallaria.network.NetUDP
import com.dallaria.webserver.HttpService
import org.json.JSONObject
import java.nio.charset.StandardCharsets
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicLong

/**
 * 调试：定时发送增强搜索 JSON，统计 UDP 发送结果与设备回包，便于验证丢包率。
 */
class DebugFindDeviceActivity : BaseActivity() {

    private lateinit var tvStats: TextView
    private lateinit var tvLog: TextView
    private lateinit var etInterval: EditText
    private lateinit var etTargetIps: EditText
    private lateinit var btnToggle: Button

    /**
     * Set only in onServiceConnected and cleared in onServiceDisconnected; startLoop logs and
     * returns, and runOneBatch returns, while it is null.
     */
    private var updHelper: MyService.UpdHelper? = null
    /**
     * onDestroy attempts unbindService only when this flag is true, then resets it.
     */
    private var udpBindRequested = false

    /**
     * All batch scheduling, log appends and refreshes are posted here, so the views are touched
     * only on the main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Volatile because it is read in scheduleNextBatch, which the helper's completion and error
     * callbacks call and which may run off the main thread.
     */
    @Volatile
    private var running = false

    /**
     * packetOk plus packetFail gives the attempt count that the send rate in updateStatsUi divides
     * by.
     */
    private val packetOk = AtomicLong(0)
    private val packetFail = AtomicLong(0)
    /**
     * Started counts batches that passed the checks in runOneBatch; completed and aborted count
     * onSendComplete and onSendError, so started minus both is the number of batches still in
     * flight.
     */
    private val batchStarted = AtomicInteger(0)
    private val batchCompleted = AtomicInteger(0)
    private val batchAborted = AtomicInteger(0)
    /**
     * Counts received payloads whose JSON Cmd field equals 10001; the reply rate divides this by
     * completed batches, so it can pass 100 when several devices answer one batch.
     */
    private val deviceReplies = AtomicLong(0)

    @Volatile
    private var lastTargetSummary: String = ""

    /** 防抖：回包/单包回调很密集，合并刷新 UI */
    private val refreshRunnable = Runnable { updateStatsUi() }

    private val scheduleNextRunnable = Runnable {
        if (!running) return@Runnable
        runOneBatch()
    }

    /**
     * A null payload makes data!! throw, and the catch below swallows that along with non-JSON
     * text, so such packets are never counted.
     */
    private val udpReceiver = MyService.OnReceiverListener { _, data ->
        try {
            val s = String(data!!, StandardCharsets.UTF_8)
            val o = JSONObject(s)
            if (o.optInt("Cmd") == 10001) {
                deviceReplies.incrementAndGet()
                requestUiRefresh()
            }
        } catch (_: Exception) {
            // ignore non-json or malformed payloads
        }
    }

    /**
     * Each packet result bumps one counter and asks for a debounced redraw instead of redrawing at
     * once.
     */
    private val packetListener = NetUDP.OnEnhancedSearchPacketListener { _, success, _ ->
        if (success) packetOk.incrementAndGet() else packetFail.incrementAndGet()
        requestUiRefresh()
    }

    private val searchListener = object : NetUDP.OnEnhancedSearchListener {
        override fun onSendProgress(ipPrefix: String) {
        }

        // Completion and error both end in scheduleNextBatch, so the loop keeps going after a
        // failed batch.
        override fun onSendComplete() {
            batchCompleted.incrementAndGet()
            appendLog(getString(R.string.debug_find_log_batch_done, batchCompleted.get()))
            Log.i(TAG, "onSendComplete totalPacketsOk=${packetOk.get()} fail=${packetFail.get()} replies=${deviceReplies.get()}")
            scheduleNextBatch()
        }

        override fun onSendError(ipPrefix: String, error: Exception) {
            batchAborted.incrementAndGet()
            appendLog(getString(R.string.debug_find_log_send_error, ipPrefix, error.message ?: ""))
            Log.w(TAG, "onSendError host=$ipPrefix", error)
            scheduleNextBatch()
        }
    }

    private val connection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            // The safe cast leaves updHelper null if the binder is of another type, and then no
            // listeners are registered.
            updHelper = service as? MyService.UpdHelper
            updHelper?.apply {
                setEnhancedSearchPacketListener(packetListener)
                setEnhancedSearchListener(searchListener)
                addOnReceiverListener(udpReceiver)
            }
            // Enabling the toggle only after binding keeps a normal start from reaching the
            // service-not-ready branch.
            runOnUiThread { btnToggle.isEnabled = true }
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            updHelper = null
            runOnUiThread { btnToggle.isEnabled = false }
        }
    }

    /**
     * Hosts holds explicit IPv4 addresses; Prefix holds one three-part prefix; AutoSubnet holds
     * local prefixes and may be empty, in which case the summaries show the default text.
     */
    private sealed class ScanTarget {
        data class Hosts(val ips: Array<String>) : ScanTarget()
        data class Prefix(val value: String) : ScanTarget()
        data class AutoSubnet(val prefixes: Array<String>) : ScanTarget()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 调试页已停用，直接关闭
        finish()
    }

    private fun onToggleClick(view: View) {
        if (running) {
            stopLoop()
        } else {
            startLoop()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Stops the loop first so no new batch is queued, then detaches listeners before unbinding;
     * helper exceptions are swallowed so teardown still reaches super.onDestroy.
     */
    override fun onDestroy() {
        stopLoop()
        try {
            updHelper?.apply {
                clearEnhancedSearchPacketListener()
                clearEnhancedSearchListener()
                removeOnReceiverListener(udpReceiver)
            }
        } catch (_: Exception) {
        }
        if (udpBindRequested) {
            try {
                unbindService(connection)
            } catch (e: IllegalArgumentException) {
                // already unbound or service not bound
            }
            udpBindRequested = false
        }
        super.onDestroy()
    }

    /**
     * Empty or non-numeric input falls back to 10000 ms, and small values are raised to 500 ms:
     * "200" gives 500, "abc" gives 10000.
     */
    private fun intervalMs(): Long {
        val s = etInterval.text?.toString()?.trim()?.toLongOrNull() ?: 10_000L
        return s.coerceAtLeast(500L)
    }

    private fun startLoop() {
        // Returns before setting running, so a start without a bound service leaves the loop
        // stopped and the button text unchanged.
        val helper = updHelper ?: run {
            appendLog(getString(R.string.debug_find_log_service_not_ready))
            return
        }
        running = true
        btnToggle.setText(R.string.debug_find_stop)
        lastTargetSummary = toDisplaySummary(parseScanTarget())
        appendLog(getString(R.string.debug_find_log_start, intervalMs(), lastTargetSummary))
        helper.checkAndStartService()
        // Drops any pending delayed batch so a quick stop and start does not leave two loops
        // running.
        handler.removeCallbacks(scheduleNextRunnable)
        handler.post { runOneBatch() }
    }

    private fun stopLoop() {
        running = false
        handler.removeCallbacks(scheduleNextRunnable)
        // 页面可能未初始化视图即被销毁
        if (::btnToggle.isInitialized) btnToggle.setText(R.string.debug_find_start)
        appendLog(getString(R.string.debug_find_log_stop))
    }

    /**
     * Removing before posting keeps at most one delayed batch queued, even if several callbacks
     * arrive.
     */
    private fun scheduleNextBatch() {
        if (!running) return
        handler.removeCallbacks(scheduleNextRunnable)
        handler.postDelayed(scheduleNextRunnable, intervalMs())
    }

    /**
     * 发起一轮增强搜索；用户可指定单 IP、网段前缀或列表，默认使用本机当前网段。
     */
    private fun runOneBatch() {
        if (!running) return
        val helper = updHelper ?: return
        batchStarted.incrementAndGet()
        val j = ZCGson.getInstance()
            .toJson(UDPMessage(1, ""))
        val content = j.toByteArray(StandardCharsets.UTF_8)

        // The target is parsed again for every batch, so edits to the field take effect from the
        // next batch.
        val target = parseScanTarget()
        lastTargetSummary = toDisplaySummary(target)
        when (target) {
            is ScanTarget.Hosts -> {
                val joined = target.ips.joinToString(",")
                // Only the on-screen log is cut to 200 characters plus an ellipsis; Logcat gets
                // the full list.
                val short = if (joined.length > 200) joined.take(200) + "…" else joined
                appendLog(
                    getString(
                        R.string.debug_find_log_run_hosts,
                        batchStarted.get(),
                        target.ips.size,
                        short
                    )
                )
                Log.i(TAG, "runOneBatch hosts=${target.ips.contentToString()}")
                helper.sendEnhancedSearchToHosts(content, target.ips)
            }
            is ScanTarget.Prefix -> {
                appendLog(
                    getString(
                        R.string.debug_find_log_run_prefix,
                        batchStarted.get(),
                        target.value
                    )
                )
                Log.i(TAG, "runOneBatch prefix=${target.value}")
                // The single prefix is wrapped in a one-element array so it uses the same helper
                // call as the auto-subnet branch.
                helper.sendEnhancedSearch(content, arrayOf(target.value))
            }
            is ScanTarget.AutoSubnet -> {
                val show = if (target.prefixes.isEmpty()) {
                    getString(R.string.debug_find_summary_auto_default)
                } else {
                    target.prefixes.joinToString(",")
                }
                appendLog(
                    getString(
                        R.string.debug_find_log_run_auto,
                        batchStarted.get(),
                        show
                    )
                )
                Log.i(TAG, "runOneBatch auto=${target.prefixes.contentToString()}")
                helper.sendEnhancedSearch(content, target.prefixes)
            }
        }
    }

    /** 统计区展示的「本次目标」字符串，与 runOneBatch 路由一致 */
    private fun toDisplaySummary(target: ScanTarget): String =
        when (target) {
            is ScanTarget.Hosts -> getString(R.string.debug_find_summary_hosts, target.ips.size)
            is ScanTarget.Prefix -> getString(R.string.debug_find_summary_prefix, target.value)
            is ScanTarget.AutoSubnet -> {
                val show = if (target.prefixes.isEmpty()) {
                    getString(R.string.debug_find_summary_auto_default)
                } else {
                    target.prefixes.joinToString(",")
                }
                getString(
                    R.string.debug_find_summary_auto,
                    show
                )
            }
        }

    private fun tokenizeTargets(raw: String): List<String> =
        raw.split(Regex("[\\s,;，、]+"))
            .map { it.trim() }
            .filter { it.isNotEmpty() }

    private fun isValidIpv4(s: String): Boolean {
        val parts = s.trim().split(".")
        if (parts.size != 4) return false
        return parts.all { p ->
            val n = p.toIntOrNull() ?: return@all false
            n in 0..255
        }
    }

    /**
     * Checks run in order. Empty input gives AutoSubnet. A single three-part token such as
     * "192.168.1" gives Prefix. Otherwise the valid IPv4 tokens, with duplicates removed, give
     * Hosts, and invalid tokens mixed in are dropped. If no token is valid, for example "abc", it
     * falls back to AutoSubnet.
     */
    private fun parseScanTarget(): ScanTarget {
        val tokens = tokenizeTargets(etTargetIps.text?.toString().orEmpty())
        if (tokens.isEmpty()) {
            return ScanTarget.AutoSubnet(subnetPrefixesForScan())
        }
        if (tokens.size == 1) {
            val only = tokens[0]
            val parts = only.split(".")
            if (parts.size == 3 && parts.all { it.toIntOrNull()?.let { n -> n in 0..255 } == true }) {
                return ScanTarget.Prefix("${parts[0]}.${parts[1]}.${parts[2]}")
            }
        }
        val ips = tokens
            .filter { isValidIpv4(it) }
            .distinct()
        if (ips.isNotEmpty()) {
            return ScanTarget.Hosts(ips.toTypedArray())
        }
        return ScanTarget.AutoSubnet(subnetPrefixesForScan())
    }

    /**
     * Yields at most one prefix, taken from the device's IP address, and an empty array when there
     * is no address or it does not have four parts.
     */
    private fun subnetPrefixesForScan(): Array<String> {
        val list = ArrayList<String>()
        HttpService.getIPAddress(this)?.let { extractPrefix(it) }?.let { list.add(it) }
        return if (list.isEmpty()) emptyArray() else list.toTypedArray()
    }

    private fun extractPrefix(ip: String): String? {
        val p = ip.trim().split(".")
        if (p.size != 4) return null
        return "${p[0]}.${p[1]}.${p[2]}"
    }

    /**
     * Each call cancels the pending refresh and posts it again 80 ms later, so a burst of
     * callbacks causes one redraw after the last one.
     */
    private fun requestUiRefresh() {
        handler.removeCallbacks(refreshRunnable)
        handler.postDelayed(refreshRunnable, 80L)
    }

    private fun updateStatsUi() {
        val ok = packetOk.get()
        val fail = packetFail.get()
        val attempts = ok + fail
        // For example, 95 ok and 5 failed packets give 95.0; with zero attempts it shows 0.0
        // rather than dividing by zero.
        val sendRate = if (attempts == 0L) 0.0 else (ok * 100.0 / attempts.toDouble())
        val started = batchStarted.get()
        val done = batchCompleted.get()
        val abort = batchAborted.get()
        val replies = deviceReplies.get()
        // For example, 12 replies over 4 completed batches give 300.0; before any batch completes
        // it shows 0.0.
        val replyRate = if (done != 0) (replies * 100.0 / done.toDouble()) else 0.0

        val sb = StringBuilder()
        sb.append(getString(R.string.debug_find_device_title)).append('\n')
        sb.append(getString(R.string.debug_find_stats_target_label) + "：" + lastTargetSummary).append('\n')
        sb.append(getString(R.string.debug_find_stat_udp_ok, ok)).append('\n')
        sb.append(getString(R.string.debug_find_stat_udp_fail, fail)).append('\n')
        sb.append(getString(R.string.debug_find_stat_udp_rate, sendRate)).append('\n')
        sb.append(getString(R.string.debug_find_stat_batch_started, started)).append('\n')
        sb.append(getString(R.string.debug_find_stat_batch_done, done)).append('\n')
        sb.append(getString(R.string.debug_find_stat_batch_abort, abort)).append('\n')
        sb.append(getString(R.string.debug_find_stat_replies, replies)).append('\n')
        sb.append(getString(R.string.debug_find_stat_reply_rate, replyRate)).append('\n')
        tvStats.text = sb.toString()
    }

    private fun appendLog(line: String) {
        // Posting to the handler lets background callbacks log; the line is skipped if tvLog was
        // never assigned.
        handler.post {
            if (!::tvLog.isInitialized) return@post
            val ts = DateFormat.format("HH:mm:ss", System.currentTimeMillis())
            // The new line is put in front, so the newest entry is shown at the top.
            val next = "[$ts] $line\n" + (tvLog.text?.toString().orEmpty())
            // 简单限制历史行数
            val lines = next.lines()
            // Keeping the first 200 lines keeps the newest 200 and drops the oldest from the
            // bottom.
            val cap = lines.take(200).joinToString("\n")
            tvLog.text = cap
        }
    }

    companion object {
        private const val TAG = "DebugFindDevice"
    }
}
