/*
 * Stores three timing settings for waiting on a workflow UI step in the app's default
 * SharedPreferences: an initial delay, a poll interval and a total poll timeout. Each value is
 * clamped to a fixed range when it is written and again when it is read, so any stored value still
 * comes back inside its range. maxPollAttempts derives an attempt count from the clamped interval
 * and timeout. resetConfig removes the keys, so the getters fall back to the defaults.
 */
package com.dallaria.ledcontrol.ai

import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.view.View
import com.dallaria.ledcontrol.app.ZC_Application

/**
 * 工作流 UI 步骤就绪等待的全局配置。
 *
 * 三个参数（启动延迟、轮询间隔、轮询总超时）保存在默认 [SharedPreferences] 中，
 * 读取时会限制在允许范围内；未设置时使用对应的默认值。
 */
object AiWorkflowUiReadiness {

    /** 默认「启动延迟」毫秒数。 */
    const val DEFAULT_INITIAL_DELAY_MS = 300L

    /** 默认轮询总超时毫秒数。 */
    const val DEFAULT_MAX_WAIT_MS = 6000L

    /** 默认轮询间隔毫秒数。 */
    const val DEFAULT_POLL_INTERVAL_MS = 100L

    private const val KEY_INITIAL_DELAY_MS = "ai_workflow_ui_initial_delay_ms"
    private const val KEY_MAX_WAIT_MS = "ai_workflow_ui_max_wait_ms"
    private const val KEY_POLL_INTERVAL_MS = "ai_workflow_ui_poll_interval_ms"

    /** 「启动延迟」毫秒数，范围 0..2000。 */
    @JvmStatic
    fun initialDelayMs(): Long =
        prefs().getLong(KEY_INITIAL_DELAY_MS, DEFAULT_INITIAL_DELAY_MS).coerceIn(0L, 2000L)

    /** 轮询间隔毫秒数，范围 50..1000。 */
    @JvmStatic
    fun pollIntervalMs(): Long =
        prefs().getLong(KEY_POLL_INTERVAL_MS, DEFAULT_POLL_INTERVAL_MS).coerceIn(50L, 1000L)

    /** 轮询总超时毫秒数，范围 1000..30000。 */
    @JvmStatic
    fun maxWaitMs(): Long =
        prefs().getLong(KEY_MAX_WAIT_MS, DEFAULT_MAX_WAIT_MS).coerceIn(1000L, 30000L)

    /** 轮询总次数，至少 1。 */
    @JvmStatic
    fun maxPollAttempts(): Int {
        val interval = pollIntervalMs()
        val maxWait = maxWaitMs()
        // Rounds up so polling covers the whole timeout. With the defaults, 6000 / 100 = 60
        // attempts. With 1000 / 300 the result is 3.33, giving 4. The interval is at least 50, so
        // the division never divides by zero.
        return kotlin.math.ceil(maxWait.toDouble() / interval).toInt().coerceAtLeast(1)
    }

    /**
     * 判断宿主 [view] 是否处于「真正显示中」状态：
     * - 已 attach 到窗口（`isAttachedToWindow`）；
     * - 拥有 windowToken；
     * - 尺寸已经被实际计算过（width/height > 0）。
     */
    @JvmStatic
    fun isHostReady(view: View?): Boolean {
        if (view == null) return false
        // A width or height of zero means the view has not been laid out yet, even if it is
        // attached.
        return view.isAttachedToWindow &&
            view.windowToken != null &&
            view.width > 0 &&
            view.height > 0
    }

    /** 写入配置，数值会被限制在允许范围内。 */
    @JvmStatic
    fun setConfig(initialDelayMs: Long, pollIntervalMs: Long, maxWaitMs: Long) {
        // apply() updates the in-memory values at once and writes to disk in the background, so
        // the getters see the new values right away.
        prefs().edit()
            .putLong(KEY_INITIAL_DELAY_MS, initialDelayMs.coerceIn(0L, 2000L))
            .putLong(KEY_POLL_INTERVAL_MS, pollIntervalMs.coerceIn(50L, 1000L))
            .putLong(KEY_MAX_WAIT_MS, maxWaitMs.coerceIn(1000L, 30000L))
            .apply()
    }

    /** 清除配置，恢复默认值。 */
    @JvmStatic
    fun resetConfig() {
        prefs().edit()
            .remove(KEY_INITIAL_DELAY_MS)
            .remove(KEY_POLL_INTERVAL_MS)
            .remove(KEY_MAX_WAIT_MS)
            .apply()
    }

    private fun prefs(): SharedPreferences =
        PreferenceManager.getDefaultSharedPreferences(ZC_Application.app)
}
