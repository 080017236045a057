/*
 * Tracks whether the user stays on the screen that a guided AI workflow step targets, and pauses,
 * resumes or ends the run depending on where they go. watch() records one Checkpoint holding the
 * activity, the target view, the dialog containing it, the dialogs already showing, the list row
 * and the step id. A main-looper tick then re-checks this every POLL_MS, and host-resume and
 * platform-dialog callbacks force extra checks. On a deviation the run store is paused and a
 * return deadline starts. Staying ready for the readiness delay resumes the run through onReturn,
 * while passing the deadline clears the checkpoint and reports failure. A pending user
 * confirmation freezes these checks and pushes the deadline back by the time spent waiting.
 */
package com.dallaria.ledcontrol.ai

import android.app.Activity
import android.app.Dialog
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.ViewParent
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.fragment.dialog.ActDevDialog
import com.dallaria.ledcontrol.fragment.dialog.AiAssistantBottomSheetDialog
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog
import com.dallaria.ledcontrol.fragment.dialog.LoadDialog
import com.dallaria.ledcontrol.models.room.ProgramEntity
import java.lang.ref.WeakReference
import java.util.function.Consumer

object AiWorkflowInterruptionGuard {
    // Snapshot of the screen state a workflow step expects the user to stay on.
    private class Checkpoint(
        val activity: WeakReference<Activity>, val target: WeakReference<View>,
        val targetId: Int, val dialogClass: Class<out DialogFragment>?,
        val originalDialogs: Set<Dialog>, val originalPlatformDialog: Dialog?,
        val stepId: String,
        val generation: Long, val contextKey: String?, val rowIdentity: String?,
        val activationMac: String?,
        val onPause: Runnable, val onReturn: Runnable, val onFailure: Consumer<String>,
        var deadline: Long = 0, var lastMessage: String? = null, var readySince: Long = 0,
        var confirmationPending: Boolean = false, var confirmationStartedAt: Long = 0,
    )

    private const val POLL_MS = 100L
    const val RETURN_TIMEOUT_MS = 15_000L
    private val handler = Handler(Looper.getMainLooper())
    /**
     * The most recently resumed host. While it is empty, the readiness check accepts any activity
     * as foreground.
     */
    private var foreground = WeakReference<Activity>(null)
    /**
     * The latest platform dialog reported as shown. Any such dialog that appears later, does not
     * host the target and is still showing blocks readiness.
     */
    private var platformDialog = WeakReference<Dialog>(null)
    /**
     * Only one step is guarded at a time, and watch() replaces any earlier checkpoint.
     */
    private var checkpoint: Checkpoint? = null

    private val store: AiWorkflowRunStore
        get() = ZC_Application.app.aiWorkflowRun

    @JvmStatic fun watch(
        activity: Activity,
        step: WorkflowStep,
        target: View?,
        onPause: Runnable,
        onReturn: Runnable,
        onFailure: Consumer<String>,
    ) {
        // Clears first so a tick from an earlier step cannot keep polling against the new
        // checkpoint.
        clear()
        // With no target the whole window is guarded. With no window either, nothing is watched.
        val source = target ?: activity.window?.decorView ?: return
        val list = dialogs(activity)
        // Finds the dialog whose window holds the target. For showing dialogs [A, B, C] with the
        // target in B, the index is 1, so dialogClass is B's class and originalDialogs is {A, B}.
        // A target in the activity window gives -1, a null dialogClass and an empty set.
        val index = list.indexOfFirst { it.dialog?.window?.decorView == source.rootView }
        checkpoint = Checkpoint(
            WeakReference(activity), WeakReference(source), source.id,
            list.getOrNull(index)?.javaClass,
            list.take(index + 1).mapNotNull { it.dialog }.toSet(),
            platformDialog.get()?.takeIf { it.window?.decorView == source.rootView },
            step.stepId, store.generation, (activity as? MainActivity)?.aiWorkflowContextKey,
            rowIdentity(source), (list.getOrNull(index) as? ActDevDialog)?.data?.mac,
            onPause, onReturn, onFailure,
        )
        AiWorkflowTouchShield.setTarget(activity, step, target)
        // The first check runs on a later main-loop pass, not inside watch().
        handler.post(tick)
    }

    @JvmStatic fun clear() {
        handler.removeCallbacks(tick)
        checkpoint = null
    }

    @JvmStatic fun onHostResumed(activity: Activity) {
        foreground = WeakReference(activity)
        AiWorkflowTouchShield.onHostResumed(activity)
        checkNow()
    }

    @JvmStatic fun onPlatformDialogShown(dialog: Dialog) {
        platformDialog = WeakReference(dialog)
        checkNow()
    }

    /**
     * Returns false when the check just cleared or replaced the checkpoint (stale step, timeout or
     * return), or when the run is paused.
     */
    @JvmStatic fun canExecute(): Boolean {
        val before = checkpoint
        checkNow()
        return checkpoint === before && !store.isPausedForDeviation()
    }

    @JvmStatic fun pauseForUserConfirmation(activity: Activity): Boolean {
        // Sets the flag before pausing so that checkNow stops evaluating the checkpoint while the
        // user decides.
        checkpoint?.apply {
            confirmationPending = true
            confirmationStartedAt = SystemClock.elapsedRealtime()
        }
        val paused = store.pauseForDeviation()
        if (paused) {
            // When a checkpoint exists, its onPause handles the pause and the MainActivity
            // suspension is skipped.
            checkpoint?.onPause?.let { it.run(); return paused }
            (activity as? MainActivity)?.suspendAiWorkflowForUserConfirmation()
        }
        return paused
    }

    @JvmStatic fun resumeAfterUserConfirmation(activity: Activity, ownedPause: Boolean) {
        val current = checkpoint
        current?.apply {
            // Time spent waiting for the user's confirmation does not count against the deadline.
            if (confirmationPending && deadline > 0) {
                // Example: with a deadline of 20_000, confirmation started at 12_000 and now at
                // 17_000, the deadline becomes 25_000. readySince is reset so the readiness delay
                // starts over.
                deadline += SystemClock.elapsedRealtime() - confirmationStartedAt
                readySince = 0
            }
            confirmationPending = false
        }
        // Only the caller that owned the pause may resume. The checkpoint is cleared before any
        // continuation runs.
        if (ownedPause && store.resumeAfterDeviation()) {
            clear()
            when {
                current != null -> current.onReturn.run()
                activity is MainActivity -> activity.continueAiWorkflowAfterScreenAction()
                else -> AiWorkflowScreenActionExecutor.executeIfSupported(activity)
            }
        }
    }

    @JvmStatic fun message(): String? {
        val value = checkpoint ?: return null
        if (!store.isPausedForDeviation() || value.deadline == 0L) return null
        // Rounds remaining milliseconds up to whole seconds. 14_001 ms left gives 15, and a passed
        // deadline is clamped to 0.
        val seconds = ((value.deadline - SystemClock.elapsedRealtime()).coerceAtLeast(0) + 999) / 1000
        return "已偏离当前操作，\n请在${seconds}秒内返回原页面继续演示"
    }

    private val tick = object : Runnable {
        override fun run() {
            checkNow()
            // Reschedules itself only while a checkpoint exists, so clear() both removes the
            // pending post and stops the loop.
            if (checkpoint != null) handler.postDelayed(this, POLL_MS)
        }
    }

    private fun checkNow() {
        val value = checkpoint ?: return
        val run = store.current()
        // A finished or replaced run, or a run that moved to another step, makes the checkpoint
        // stale.
        if (run == null || run.completed || store.generation != value.generation ||
            run.currentStep?.stepId != value.stepId) { clear(); return }
        if (value.confirmationPending) return
        val activity = value.activity.get()
        // Ready means the original activity is alive, is the foreground one, is resumed, and its
        // target passes isTargetReady.
        val ready = activity != null && !activity.isFinishing && !activity.isDestroyed &&
            (foreground.get() == null || foreground.get() == activity) &&
            (activity !is FragmentActivity || activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) &&
            isTargetReady(value, activity)
        // A zero deadline means no deviation has been recorded yet. If the store refuses to pause,
        // the state stays unchanged and the next poll tries again.
        if (value.deadline == 0L) {
            if (ready || !store.pauseForDeviation()) return
            value.deadline = SystemClock.elapsedRealtime() + RETURN_TIMEOUT_MS
            Log.w("AiWorkflowGuard", "deviated step=${value.stepId}")
            value.onPause.run()
        }
        // Clears before calling onFailure so that callbacks see no checkpoint. An overlay in a
        // different foreground activity is also switched to its idle state.
        if (SystemClock.elapsedRealtime() >= value.deadline) {
            clear()
            val timeoutMessage = "已超过15秒未返回原页面，本次任务已结束，请重新发起操作"
            value.onFailure.accept(timeoutMessage)
            (foreground.get() as? FragmentActivity)?.takeIf {
                it != activity && !it.isFinishing && !it.isDestroyed && !it.supportFragmentManager.isStateSaved
            }?.supportFragmentManager
                ?.findFragmentByTag("AiWorkflowOverlayDialog")
                ?.let { it as? AiWorkflowOverlayDialog }
                ?.showIdleState(false, timeoutMessage)
            return
        }
        // Stamps the first ready poll. Any not-ready poll resets the stamp, so the delay needs
        // unbroken readiness.
        if (!ready) value.readySince = 0 else if (value.readySince == 0L) value.readySince = SystemClock.elapsedRealtime()
        if (ready && SystemClock.elapsedRealtime() - value.readySince >= AiWorkflowUiReadiness.initialDelayMs() &&
            store.resumeAfterDeviation()) {
            clear()
            Log.d("AiWorkflowGuard", "returned step=${value.stepId}")
            value.onReturn.run()
            return
        }
        // Pushes the countdown to the overlay only when the text changes, which happens about once
        // per whole second.
        val text = message() ?: return
        if (text == value.lastMessage) return
        value.lastMessage = text
        ((foreground.get() ?: activity) as? FragmentActivity)?.takeIf {
            !it.isFinishing && !it.isDestroyed && !it.supportFragmentManager.isStateSaved
        }?.supportFragmentManager
            ?.findFragmentByTag("AiWorkflowOverlayDialog")
            ?.let { it as? AiWorkflowOverlayDialog }
            ?.updateStatus("AI操作引导", text, run.currentStepNumber, run.totalSteps, 0)
    }

    private fun isTargetReady(value: Checkpoint, activity: Activity): Boolean {
        // A changed workflow context key in MainActivity counts as leaving the screen.
        if (activity is MainActivity && value.contextKey != activity.aiWorkflowContextKey) return false
        val list = dialogs(activity)
        // A detached target may be recreated inside the same dialog; look it up again by id.
        val target = value.target.get()?.takeIf { it.isAttachedToWindow } ?: run {
            if (value.dialogClass == null || value.targetId == View.NO_ID) return false
            val fragment = list.firstOrNull { it.javaClass == value.dialogClass } ?: return false
            (fragment.dialog ?: return false).findViewById<View>(value.targetId) ?: return false
        }
        if (!AiWorkflowUiReadiness.isHostReady(target) || !target.isShown || !target.isEnabled) return false
        // The row must still carry the same data, because a recycled row bound to another item
        // would fail this check.
        if (value.rowIdentity != rowIdentity(target)) return false
        // For an activation dialog, some ActDevDialog hosting the target must still show the
        // recorded device.
        if (value.activationMac != null && list.none {
                it is ActDevDialog && it.dialog?.window?.decorView == target.rootView &&
                    it.data?.mac == value.activationMac
            }) return false
        // During a device-scan wait with a whole-window target, a LoadDialog is tolerated.
        val pendingScan = store.current()?.currentStep?.action == "wait_find_devices" &&
            activity is MainActivity && target == activity.window.decorView
        // Any showing dialog that was not present at watch() and does not host the target means
        // the user is elsewhere.
        list.forEach {
            if (!(pendingScan && it is LoadDialog) && it.dialog !in value.originalDialogs &&
                it.dialog?.window?.decorView != target.rootView) return false
        }
        // Returns true unless a newer, still-showing platform dialog covers a window other than
        // the target's.
        platformDialog.get()?.takeIf {
            it.isShowing && it !== value.originalPlatformDialog &&
                it.window?.decorView != target.rootView
        } ?: return true
        return false
    }

    // Identifies the list row holding the target, so a rebound row with other data is not mistaken for it.
    private fun rowIdentity(target: View): String? {
        // Uses the nearest RecyclerView ancestor. It returns null when there is none, or when the
        // holder or its position is unavailable.
        var parent: ViewParent? = target.parent
        while (parent is View) {
            if (parent is RecyclerView) {
                val holder = parent.findContainingViewHolder(target) ?: return null
                val position = holder.bindingAdapterPosition.takeIf { it != RecyclerView.NO_POSITION } ?: return null
                // Device and program items are keyed by mac or id. Other adapters are keyed only
                // when they have stable ids.
                val item = (parent.adapter as? ListAdapter<*, *>)?.currentList?.getOrNull(position)
                return when (item) {
                    is DeviceInfo -> "device:${item.mac}"
                    is ProgramEntity -> "program:${item.id}"
                    else -> parent.adapter?.takeIf { it.hasStableIds() }?.getItemId(position)
                        ?.let { "item:$it" }
                }
            }
            parent = parent.parent
        }
        return null
    }

    /**
     * Collects showing DialogFragments recursively, with each parent listed before its child
     * fragments. The workflow overlay and the assistant sheet are excluded so they never count as
     * deviation. A non-fragment activity or a destroyed manager yields an empty list.
     */
    private fun dialogs(activity: Activity): List<DialogFragment> =
        if (activity is FragmentActivity && !activity.supportFragmentManager.isDestroyed) {
            fun collect(items: List<Fragment>): List<DialogFragment> = items.flatMap {
                val itemSelf = (it as? DialogFragment)
                    ?.takeIf { item ->
                        item !is AiWorkflowOverlayDialog &&
                            item !is AiAssistantBottomSheetDialog &&
                            item.dialog?.isShowing == true
                    }
                    ?.let { item -> listOf(item) }.orEmpty()
                // Only added fragments are searched, since their child managers are used here.
                val children = if (it.isAdded) collect(it.childFragmentManager.fragments) else emptyList()
                itemSelf + children
            }
            collect(activity.supportFragmentManager.fragments)
        } else emptyList()
}
