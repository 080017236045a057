/*
 * Keeps a standard step timeout in the default SharedPreferences and turns a step's own timeout
 * into the value to use. The first read writes the 5000 ms default, and every value read or stored
 * is raised to at least 1 ms.
 */
package com.dallaria.ledcontrol.ai

import android.content.SharedPreferences
import android.preference.PreferenceManager
import com.dallaria.ledcontrol.app.ZC_Application

object AiWorkflowTiming {
    private const val KEY_STANDARD_TIMEOUT_MS = "ai_workflow_standard_timeout_ms"

    const val DEFAULT_STANDARD_TIMEOUT_MS = 5_000L

    @JvmStatic
    fun getStandardTimeoutMs(): Long {
        val sp: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ZC_Application.app)
        if (!sp.contains(KEY_STANDARD_TIMEOUT_MS)) {
            sp.edit().putLong(KEY_STANDARD_TIMEOUT_MS, DEFAULT_STANDARD_TIMEOUT_MS).apply()
            return DEFAULT_STANDARD_TIMEOUT_MS
        }
        return sp.getLong(KEY_STANDARD_TIMEOUT_MS, DEFAULT_STANDARD_TIMEOUT_MS).coerceAtLeast(1L)
    }

    @JvmStatic
    fun setStandardTimeoutMs(timeoutMs: Long) {
        PreferenceManager.getDefaultSharedPreferences(ZC_Application.app)
            .edit()
            .putLong(KEY_STANDARD_TIMEOUT_MS, timeoutMs.coerceAtLeast(1L))
            .apply()
    }

    @JvmStatic
    fun resolveTimeoutMs(timeoutMs: Long?): Long {
        return when {
            // -1 passes through, and positive values are kept. Null, 0 and other negatives become
            // the standard timeout, so -5 gives 5000 by default.
            timeoutMs == -1L -> -1L
            timeoutMs == null || timeoutMs == 0L -> getStandardTimeoutMs()
            timeoutMs > 0L -> timeoutMs
            else -> getStandardTimeoutMs()
        }
    }
}
