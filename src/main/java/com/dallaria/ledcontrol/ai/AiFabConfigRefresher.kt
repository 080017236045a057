/*
 * Drives when the config is fetched and applies each Decision's visibility through the supplied
 * callback. setActive and onNetworkChanged feed schedule, whose single timer job calls
 * startRequest, and each finished request schedules the next timer, either a retry or the
 * five-minute refresh. A generation counter shared by these paths lets invalidateRequest discard
 * results from fetches that were superseded or cancelled.
 */
package com.dallaria.ledcontrol.ai

import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Coordinates foreground refreshes, retries, first-activation immediate fetch,
 * and network-change reconciliation for AI FAB visibility decisions.
 */
class AiFabConfigRefresher(
    private val scope: CoroutineScope,
    private val fetch: suspend () -> AiFabConfigResult,
    private val applyVisibility: (Boolean) -> Unit,
    private val nowMs: () -> Long,
) {
    private var active = false
    /**
     * Bumped on every new request and every invalidation; a finished fetch whose captured value no
     * longer matches is ignored.
     */
    private var generation = 0L
    private var timerJob: Job? = null
    private var requestJob: Job? = null
    private var retryIndex = 0
    private var lastAttemptMs: Long? = null
    private var lastResult: AiFabConfigResult? = null
    private var networkChangedWhileInactive = false

    fun setActive(value: Boolean) {
        if (active == value) return
        active = value
        if (!value) {
            invalidateRequest()
            return
        }
        retryIndex = 0
        // A cached Decision or Unavailable is reused only if the network stayed unchanged: a last
        // attempt 20s ago gives a 40s delay, and one 90s ago gives 0.
        val shouldReuseCachedDecision = !networkChangedWhileInactive &&
            lastResult != null &&
            lastResult != AiFabConfigResult.TemporaryFailure
        networkChangedWhileInactive = false
        val lastAttempt = lastAttemptMs
        val initialDelay = if (shouldReuseCachedDecision && lastAttempt != null) {
            (MIN_REFRESH_INTERVAL_MS - (nowMs() - lastAttempt)).coerceAtLeast(0L)
        } else {
            0L
        }
        schedule(initialDelay, resetRetries = false)
    }

    fun onNetworkChanged() {
        if (!active) {
            // Deferred, so the next setActive(true) skips the cached decision and fetches at once.
            networkChangedWhileInactive = true
            return
        }
        invalidateRequest()
        retryIndex = 0
        // Each change within 750ms replaces the pending timer, so a burst of changes leads to one
        // fetch.
        schedule(NETWORK_DEBOUNCE_MS, resetRetries = false)
    }

    private fun invalidateRequest() {
        generation += 1
        requestJob?.cancel()
        requestJob = null
        timerJob?.cancel()
        timerJob = null
    }

    private fun schedule(delayMs: Long, resetRetries: Boolean) {
        timerJob?.cancel()
        if (!active) return
        timerJob = scope.launch(start = CoroutineStart.LAZY) {
            delay(delayMs)
            if (resetRetries) retryIndex = 0
            startRequest()
        }.also { it.start() }
    }

    private fun startRequest() {
        // A timer that fires while a fetch is running is dropped; that fetch schedules the
        // follow-up itself.
        if (!active || requestJob?.isActive == true) return
        generation += 1L
        val requestGeneration = generation
        lastAttemptMs = nowMs()
        requestJob = scope.launch(start = CoroutineStart.LAZY) {
            val result = try {
                fetch()
            } catch (cancelled: CancellationException) {
                throw cancelled
            } catch (_: Exception) {
                AiFabConfigResult.TemporaryFailure
            }
            if (!active || requestGeneration != generation) return@launch
            lastResult = result
            // Unavailable and failures leave the current visibility as it is.
            if (result is AiFabConfigResult.Decision) {
                applyVisibility(result.visible)
            }
            // Failures retry after 2s, 5s, then 15s; a fourth failure falls through to the
            // five-minute refresh, whose resetRetries restarts the retry sequence.
            if (
                result == AiFabConfigResult.TemporaryFailure &&
                retryIndex < RETRY_DELAYS_MS.size
            ) {
                schedule(RETRY_DELAYS_MS[retryIndex++], resetRetries = false)
            } else {
                schedule(FOREGROUND_REFRESH_MS, resetRetries = true)
            }
        }.also { it.start() }
    }

    companion object {
        const val MIN_REFRESH_INTERVAL_MS: Long = 60_000L
        const val FOREGROUND_REFRESH_MS: Long = 5 * 60_000L
        const val NETWORK_DEBOUNCE_MS: Long = 750L
        private val RETRY_DELAYS_MS = longArrayOf(2_000L, 5_000L, 15_000L)
    }
}
