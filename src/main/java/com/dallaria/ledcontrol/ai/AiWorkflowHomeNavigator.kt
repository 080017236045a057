/*
 * Runs a countdown on the main thread for one workflow step and, when it expires, advances the
 * workflow and brings MainActivity forward with the ai_pending_publish extra. A single runnable
 * re-posts itself at most every 100 ms, and time spent paused is added to the deadline. It stops
 * without acting once it sees a newer call, a new workflow generation, completion, or a different
 * current step.
 */
package com.dallaria.ledcontrol.ai

import android.app.Activity
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.app.ZC_Application

/**
 * 倒计时结束后返回首页；工作流暂停时倒计时随之挂起，结束后带上待发布标记进入主页。
 */
object AiWorkflowHomeNavigator {

    private const val PAUSE_POLL_MS = 100L
    private val handler = Handler(Looper.getMainLooper())
    private var pending: Runnable? = null

    @JvmStatic
    fun returnHomeAfterCountdown(activity: Activity, step: WorkflowStep) {
        // Only one countdown may be live: an earlier runnable is unposted here, and the pending
        // identity check makes any copy that still runs exit at once.
        pending?.let(handler::removeCallbacks)
        AiWorkflowTouchShield.begin(activity)
        val generation = ZC_Application.app.aiWorkflowRun.generation
        val countdownMs = AiWorkflowTiming.resolveTimeoutMs(step.timeoutMs).coerceAtLeast(0L)
        var endAt = SystemClock.elapsedRealtime() + countdownMs
        var pauseStartedAt = 0L
        val task = object : Runnable {
            override fun run() {
                if (pending !== this || generation != ZC_Application.app.aiWorkflowRun.generation) return
                val state = ZC_Application.app.aiWorkflowRun.current() ?: return
                if (state.completed || state.currentStep?.stepId != step.stepId) return
                if (state.paused) {
                    if (pauseStartedAt == 0L) pauseStartedAt = SystemClock.elapsedRealtime()
                    handler.postDelayed(this, PAUSE_POLL_MS)
                    return
                }
                // Pause length counts from the first poll that saw the pause. For example, a 3000
                // ms countdown paused for about 500 ms ends roughly 500 ms later, give or take one
                // poll interval.
                if (pauseStartedAt != 0L) {
                    endAt += SystemClock.elapsedRealtime() - pauseStartedAt
                    pauseStartedAt = 0L
                }
                val remaining = endAt - SystemClock.elapsedRealtime()
                if (remaining > 0L) {
                    handler.postDelayed(this, remaining.coerceAtMost(PAUSE_POLL_MS))
                    return
                }
                ZC_Application.app.aiWorkflowRun.advance()
                pending = null
                if (!activity.isFinishing && !activity.isDestroyed) {
                    val intent = Intent(activity, MainActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                        putExtra("ai_pending_publish", true)
                    }
                    activity.startActivity(intent)
                }
            }
        }
        pending = task
        handler.post(task)
    }
}
