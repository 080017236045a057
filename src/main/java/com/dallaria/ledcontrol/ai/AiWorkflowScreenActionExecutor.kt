/*
 * Runs the current step of an AI workflow run against the live UI. When an activity resumes or a
 * platform dialog appears, it checks whether the step's anchor belongs to that host and schedules
 * one pending action. The action polls until the target view is ready, highlights it, waits out
 * the step's countdown, and then clicks, types, slides, toggles or selects on the target. Every
 * delayed callback first checks that it is still `pending` and that the run's generation has not
 * changed, so stale posts do nothing. On success the run advances and the next step runs here or
 * is handed to MainActivity; on failure the run is cancelled and the overlay dialog shows a
 * message.
 */
package com.dallaria.ledcontrol.ai

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.SeekBar
import android.widget.TimePicker
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.activity.OnOffTimeActivity
import com.dallaria.ledcontrol.activity.RemoteControlActivity
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog
import java.lang.ref.WeakReference

/**
 * The state below is shared and unsynchronized; every post goes to the main looper or to a decor
 * view, so callbacks run on the main thread.
 */
object AiWorkflowScreenActionExecutor {
    /**
     * Anchor hosts take one of three forms: "activity:" plus an activity's simple class name,
     * "dialog:" plus a DialogFragment's simple class name, or exactly "platform_dialog". A blank
     * host means a view on MainActivity.
     */
    const val HOST_ACTIVITY = "activity:"
    const val HOST_DIALOG = "dialog:"
    const val HOST_PLATFORM_DIALOG = "platform_dialog"
    /**
     * A list target has the form "list:<container>#<child>". For example, "list:a#b" points at
     * view b inside the row of container a, and "list:a" points at the row itself.
     */
    private const val LIST_TARGET_PREFIX = "list:"
    private const val LIST_CHILD_SEPARATOR = "#"
    /**
     * Compared with anchor.risk; such steps show a confirmation dialog before their countdown
     * starts.
     */
    private const val RISK_HIGH = "high"

    /**
     * The single in-flight step. `runnable` is swapped at each stage (poll, then perform) so
     * cancelPending always removes the current one. `generation` is the run's generation at
     * scheduling time. `remainingMs` carries a countdown that was interrupted, and `deadline` is
     * the elapsedRealtime at which the action fires.
     */
    private data class PendingAction(
        val activity: WeakReference<Activity>,
        val stepId: String,
        var runnable: Runnable,
        var attempts: Int = 0,
        var confirmationRequested: Boolean = false,
        var highRiskConfirmed: Boolean = false,
        var confirmationDialog: Dialog? = null,
        val generation: Long = 0L,
        var remainingMs: Long? = null,
        var deadline: Long = 0L
    )

    /**
     * A null childId means the list row itself is the target.
     */
    private data class ListTarget(
        val containerId: String,
        val childId: String?
    )

    /**
     * Fallback queue used when the activity has no decor view.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * One highlighter per activity; entries hold the activity strongly until onHostPaused or
     * cancelWorkflow removes them.
     */
    private val highlighters = LinkedHashMap<Activity, AiWorkflowTargetHighlighter>()
    /**
     * At most one action is pending at a time; scheduling a new one cancels the old one first.
     */
    private var pending: PendingAction? = null
    /**
     * Set by onPlatformDialogShown; used by the platform_dialog host check and by target lookup.
     */
    private var platformDialogHost: WeakReference<Activity>? = null
    private var platformDialog: WeakReference<Dialog>? = null

    @JvmStatic
    fun cancelWorkflow() {
        AiWorkflowTouchShield.clear()
        cancelPending()
        highlighters.values.forEach { it.clear() }
        highlighters.clear()
        AiWorkflowInterruptionGuard.clear()
    }

    @JvmStatic
    fun onHostResumed(activity: Activity) {
        AiWorkflowInterruptionGuard.onHostResumed(activity)
        // Hosts other than MainActivity tell the run to resume before the step is tried on them.
        if (activity !is MainActivity) {
            ZC_Application.app.aiWorkflowRun.resumeAfterExternalActivity()
        }
        executeIfSupported(activity)
    }

    @JvmStatic
    fun onHostPaused(activity: Activity) {
        // Only the pending action owned by this activity is cancelled; the activity's highlighter
        // is dropped either way.
        if (pending?.activity?.get() == activity) cancelPending()
        highlighters.remove(activity)?.clear()
    }

    @JvmStatic
    fun onPlatformDialogShown(activity: Activity, dialog: Dialog) {
        // The dialog is recorded before executeIfSupported so that canScheduleOnHost and
        // findTarget can see it.
        platformDialogHost = WeakReference(activity)
        platformDialog = WeakReference(dialog)
        AiWorkflowTouchShield.onPlatformDialogShown(activity, dialog)
        AiWorkflowInterruptionGuard.onPlatformDialogShown(dialog)
        executeIfSupported(activity)
    }

    @JvmStatic
    fun executeIfSupported(activity: Activity): Boolean {
        val snapshot = ZC_Application.app.aiWorkflowRun.current() ?: return false
        return executeIfSupported(activity, snapshot)
    }

    @JvmStatic
    fun executeIfSupported(activity: Activity, snapshot: WorkflowRunSnapshot): Boolean {
        if (snapshot.completed || snapshot.paused) return false
        val step = snapshot.currentStep ?: return false
        val normalized = AiActionAnchorRegistry.attachAndValidate(step) ?: return false
        val anchor = AiActionAnchorRegistry.anchorForAction(normalized.action) ?: return false
        // This action skips scheduling and runs its own countdown; its anchor has no host, so it
        // comes before the host check.
        if (step.action == "return_to_home") {
            AiWorkflowHomeNavigator.returnHomeAfterCountdown(activity, step)
            return true
        }
        if (!canScheduleOnHost(activity, anchor)) return false
        schedule(activity, snapshot, step)
        return true
    }

    /**
     * Example: host "activity:RemoteControlActivity" matches only an activity whose simple class
     * name is exactly that. A dialog host only needs a FragmentActivity here; the dialog itself is
     * looked up later while polling, so a closed dialog just keeps the poll going.
     */
    private fun canScheduleOnHost(activity: Activity, anchor: AiActionAnchorRegistry.AiActionAnchor): Boolean {
        val host = anchor.host
        return when {
            // The main-screen anchors carry no host: they run here when their target is a view of
            // MainActivity; the others (menu entries, waits) are MainActivity's own.
            host.isBlank() -> activity is MainActivity &&
                anchor.target?.let { activity.findViewById<View>(resolveViewId(activity, it)) } != null
            host.startsWith(HOST_ACTIVITY) -> activity.javaClass.simpleName == host.removePrefix(HOST_ACTIVITY)
            host.startsWith(HOST_DIALOG) -> activity is FragmentActivity
            host == HOST_PLATFORM_DIALOG -> platformDialogHost?.get() == activity && platformDialog?.get()?.isShowing == true
            else -> false
        }
    }

    /**
     * If the same activity, step and generation are already pending, this returns at once, so
     * repeated resumes or dialog events do not restart the countdown. Otherwise the touch shield
     * starts, the overlay shows the step with no timer, and the first readiness check is posted
     * after the initial delay.
     */
    private fun schedule(activity: Activity, snapshot: WorkflowRunSnapshot, step: WorkflowStep, remainingMs: Long? = null) {
        if (pending?.activity?.get() == activity && pending?.stepId == step.stepId &&
            pending?.generation == ZC_Application.app.aiWorkflowRun.generation
        ) return
        cancelPending()
        AiWorkflowTouchShield.begin(activity)
        publishStatus(activity, snapshot, timeoutSeconds = 0)
        // The empty runnable is a placeholder; the real one must capture `item`, so it is assigned
        // right after construction.
        val item = PendingAction(
            WeakReference(activity),
            step.stepId,
            Runnable {},
            generation = ZC_Application.app.aiWorkflowRun.generation,
            remainingMs = remainingMs
        )
        item.runnable = Runnable { waitForReady(item) }
        pending = item
        (activity.window?.decorView ?: run {
            handler.postDelayed(item.runnable, AiWorkflowUiReadiness.initialDelayMs())
            return
        }).postDelayed(item.runnable, AiWorkflowUiReadiness.initialDelayMs())
    }

    /**
     * Runs after the initial delay and then again each poll interval. The step is rechecked from
     * the live run snapshot each time, because the run may have moved on, paused or ended while
     * the post was waiting.
     */
    private fun waitForReady(action: PendingAction) {
        if (pending != action || action.generation != ZC_Application.app.aiWorkflowRun.generation) return
        // A collected activity or any mismatch cancels only this action, never a newer one.
        val activity = action.activity.get() ?: return cancelPending(action)
        val snapshot = ZC_Application.app.aiWorkflowRun.current()
        val step = snapshot?.currentStep
        if (snapshot == null || snapshot.completed || snapshot.paused || step == null || step.stepId != action.stepId || activity.isFinishing) {
            return cancelPending(action)
        }

        val anchor = AiActionAnchorRegistry.anchorForAction(step.action) ?: return cancelPending(action)
        val target = findTarget(activity, anchor, step)
        val hostReady = AiWorkflowUiReadiness.isHostReady(activity.window?.decorView)
        // The target must be resolved, laid out, shown and enabled. For a list anchor, getting the
        // container back means the row was not found yet, so polling continues.
        if (!hostReady || target == null || !AiWorkflowUiReadiness.isHostReady(target) || isUnresolvedListTarget(target, anchor) ||
            !target.isShown || !target.isEnabled
        ) {
            // attempts starts at 0 and is checked before incrementing. With maxPollAttempts of 3,
            // the target is checked four times and the step fails on the fourth miss.
            if (action.attempts >= AiWorkflowUiReadiness.maxPollAttempts()) {
                cancelPending(action)
                Log.w("AiWorkflowExecutor", "target readiness timed out action=${step.action} host=${anchor.host} target=${anchor.target}")
                failSafely(activity, "当前操作目标尚未加载完成，任务已停止，请重试：${step.label.ifBlank { step.action }}")
                return
            }
            action.attempts++
            action.runnable = Runnable { waitForReady(action) }
            (activity.window?.decorView ?: run {
                handler.postDelayed(action.runnable, AiWorkflowUiReadiness.pollIntervalMs())
                return
            }).postDelayed(action.runnable, AiWorkflowUiReadiness.pollIntervalMs())
            return
        }

        showHighlight(activity, target)
        // An interrupted countdown resumes with its remaining time; otherwise the step's timeout
        // is resolved.
        val delay = action.remainingMs ?: AiWorkflowTiming.resolveTimeoutMs(step.timeoutMs)
        // Rounds up to whole seconds for the overlay: 1500 ms shows 2, 1000 ms shows 1, and zero
        // or negative shows 0.
        val seconds = if (delay > 0) ((delay + 999) / 1000).toInt() else 0
        publishStatus(activity, snapshot, seconds)
        // A negative delay skips confirmation. After the user confirms, the dismiss listener
        // reposts waitForReady, which reaches this point again with highRiskConfirmed set and
        // continues.
        if (delay >= 0 && anchor.risk == RISK_HIGH && !action.highRiskConfirmed) {
            requestHighRiskConfirmation(activity, action, step)
            return
        }
        // Negative delays are clamped here, although they stop below before anything is posted.
        action.deadline = SystemClock.elapsedRealtime() + delay.coerceAtLeast(0)
        // The first callback saves what is left of the countdown and cancels: a 5000 ms delay
        // interrupted after 2000 ms saves about 3000. The second callback reschedules with that
        // saved value, and the third ends the run with the given message.
        AiWorkflowInterruptionGuard.watch(activity, step, target, {
            action.remainingMs = if (delay >= 0) {
                (action.deadline - SystemClock.elapsedRealtime()).coerceAtLeast(0)
            } else delay
            cancelPending(action)
        }, {
            rescheduleAfterCountdown(activity, step, action)
        }, {
            failSafely(activity, it)
        })
        // With a negative delay, no action is posted; the guard and highlight stay active while
        // pending is cleared.
        if (delay < 0) {
            cancelPending(action, keepHighlight = true)
            return
        }
        action.runnable = Runnable { performTargetAction(action, target) }
        (activity.window?.decorView ?: run {
            handler.postDelayed(action.runnable, delay)
            return
        }).postDelayed(action.runnable, delay)
    }

    /**
     * The new PendingAction built by schedule carries action.remainingMs, so waitForReady uses it
     * instead of the step's full timeout.
     */
    private fun rescheduleAfterCountdown(activity: Activity, step: WorkflowStep, action: PendingAction) {
        val snapshot = ZC_Application.app.aiWorkflowRun.current() ?: return
        schedule(activity, snapshot, step, action.remainingMs)
    }

    /**
     * Revalidates everything, because the countdown may have run for a long time.
     */
    private fun performTargetAction(action: PendingAction, target: View) {
        if (pending != action || action.generation != ZC_Application.app.aiWorkflowRun.generation) return
        val activity = action.activity.get() ?: return cancelPending(action)
        // When the guard blocks execution, this returns without cancelling, so `pending` stays set
        // but nothing is reposted.
        if (!AiWorkflowInterruptionGuard.canExecute()) return
        val snapshot = ZC_Application.app.aiWorkflowRun.current()
        if (snapshot == null || snapshot.completed || snapshot.paused || snapshot.currentStep?.stepId != action.stepId ||
            !AiWorkflowUiReadiness.isHostReady(target) || !target.isShown || !target.isEnabled || activity.isFinishing || activity.isDestroyed
        ) return cancelPending(action)

        // `pending` is cleared before acting, so code that later runs for the next step is not
        // stopped by schedule's duplicate check. Deferred work below uses isCurrentAction instead
        // of comparing `pending`.
        AiWorkflowInterruptionGuard.clear()
        highlighters[activity]?.clear()
        pending = null
        // currentStep is non-null here, because its stepId matched action.stepId above.
        val step = snapshot.currentStep!!
        try {
            // Selects a drop-down entry by index. The index must parse and lie within the
            // adapter's count: with 3 items, "0" to "2" pass, while "5" or "x" end the run.
            if (target is AutoCompleteTextView && step.params["position"] != null) {
                val position = step.params["position"]?.toIntOrNull()
                if (position == null || position !in 0 until (target.adapter?.count ?: 0)) {
                    failSafely(activity, "当前选项不存在，任务已停止，请刷新后重试")
                    return
                }
                target.showDropDown()
                target.setListSelection(position)
                // Completion runs on a later frame after the drop-down is shown. Advancing happens
                // inside this post, so the method returns before the trailing finishTargetAction.
                target.post {
                    if (!isCurrentAction(action)) return@post
                    if (!AiWorkflowUiReadiness.isHostReady(target) || !target.isShown ||
                        activity.isFinishing || activity.isDestroyed
                    ) {
                        failSafely(activity, "当前输入窗口已关闭，任务已停止，请重试")
                        return@post
                    }
                    try {
                        target.performCompletion()
                        finishTargetAction(activity, action, step)
                    } catch (e: RuntimeException) {
                        Log.e("AiWorkflowExecutor", "Completion target invalidated", e)
                        failSafely(activity, "当前输入窗口已关闭，任务已停止，请重试")
                    }
                }
                return
            }
            performNativeTargetAction(activity, target, step)
        } catch (e: RuntimeException) {
            Log.e("AiWorkflowExecutor", "Native target invalidated", e)
            failSafely(activity, "当前操作页面已变化，任务已停止，请返回原页面后重试")
            return
        }
        finishTargetAction(activity, action, step)
    }

    /**
     * Unlike the pending checks, this ignores `pending` and the paused flag; it needs only the
     * same generation, an unfinished run and the same step.
     */
    private fun isCurrentAction(action: PendingAction): Boolean {
        val run = ZC_Application.app.aiWorkflowRun
        val snapshot = run.current() ?: return false
        return run.generation == action.generation && !snapshot.completed &&
            snapshot.currentStep?.stepId == action.stepId
    }

    /**
     * Step 3 of 3 completes the run without advancing. Otherwise the run advances, and if
     * advancing yields no step the run is completed as well. MainActivity continues through its
     * own method, while other hosts try the next step directly on the same activity.
     */
    private fun finishTargetAction(activity: Activity, action: PendingAction, completedStep: WorkflowStep) {
        if (!isCurrentAction(action)) return
        val currentSnapshot = ZC_Application.app.aiWorkflowRun.current() ?: return
        if (currentSnapshot.currentStepNumber >= currentSnapshot.totalSteps) {
            ZC_Application.app.aiWorkflowRun.complete()?.let {
                publishCompletion(activity, it, completedStep.completionText)
            }
            return
        }

        val snapshot = ZC_Application.app.aiWorkflowRun.advance() ?: return
        if (snapshot.completed || snapshot.currentStep == null) {
            ZC_Application.app.aiWorkflowRun.complete()?.let {
                publishCompletion(activity, it, completedStep.completionText)
            }
            return
        }

        if (activity is MainActivity) {
            activity.continueAiWorkflowAfterScreenAction()
        } else {
            executeIfSupported(activity, snapshot)
        }
    }

    /**
     * Returns the view to act on, or null to keep polling. Two actions have fixed targets; all
     * others come from the anchor, looked up in the host's dialog, in the platform dialog or in
     * the activity.
     */
    private fun findTarget(
        activity: Activity,
        anchor: AiActionAnchorRegistry.AiActionAnchor,
        step: WorkflowStep
    ): View? {
        if (step.action == "cancel_bottom_text_input" && activity is FragmentActivity) {
            return findDialog(activity, "InputBottomDialog")?.dialog?.findViewById<View>(R.id.et_content)
        }
        if (step.action == "remote_show_selected_device" && activity is RemoteControlActivity) {
            // Prefers the device name view while it is shown and falls back to the tips view.
            return activity.findViewById<View?>(R.id.tv_dev_name_rem)?.takeIf { it.isShown }
                ?: activity.findViewById<View>(R.id.dev_info_tips)
        }
        val targetName = anchor.target ?: return null
        val listTarget = targetName.takeIf { it.startsWith(LIST_TARGET_PREFIX) }?.let(::parseListTarget)
        val containerId = listTarget?.containerId ?: targetName
        val containerViewId = resolveViewId(activity, containerId)
        // 0 means the name matches no id resource, so the step keeps polling until it times out.
        if (containerViewId == 0) return null
        val container = when {
            anchor.host.startsWith(HOST_DIALOG) && activity is FragmentActivity ->
                findDialog(activity, anchor.host.removePrefix(HOST_DIALOG))?.dialog
                    ?.let { nativeDialogTarget(it, containerViewId) }
            anchor.host == HOST_PLATFORM_DIALOG -> platformDialog?.get()?.findViewById<View>(containerViewId)
            else -> activity.findViewById<View>(containerViewId)
        } ?: return null
        if (listTarget != null && container is RecyclerView) {
            // A missing or unparsable position means row 0; negative values are clamped to 0.
            val position = step.params["position"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
            container.scrollToPosition(position)
            // If the row is not laid out yet, the container is returned, and
            // isUnresolvedListTarget keeps the poll going until the scroll has taken effect.
            val row = container.findViewHolderForAdapterPosition(position)?.itemView
                ?: container.layoutManager?.findViewByPosition(position) ?: return container
            listTarget.childId ?: return row
            return row.findViewById<View>(resolveViewId(activity, listTarget.childId)) ?: container
        }
        if (listTarget != null && container is AdapterView<*>) {
            // The container is looked up again inside findListTarget; a null result falls back to
            // the container.
            return findListTarget(activity, anchor, step, targetName) ?: container
        }
        return container
    }

    /**
     * Position 7 with firstVisiblePosition 5 maps to child index 2. A position at or past count,
     * or a row not yet laid out, returns the container instead of a row.
     */
    private fun findListTarget(
        activity: Activity,
        anchor: AiActionAnchorRegistry.AiActionAnchor,
        step: WorkflowStep,
        targetName: String
    ): View? {
        val listTarget = parseListTarget(targetName)
        val containerId = resolveViewId(activity, listTarget.containerId)
        if (containerId == 0) return null
        val container = when {
            anchor.host.startsWith(HOST_DIALOG) && activity is FragmentActivity -> {
                findDialog(activity, anchor.host.removePrefix(HOST_DIALOG))?.dialog
                    ?.let { nativeDialogTarget(it, containerId) }
            }
            anchor.host == HOST_PLATFORM_DIALOG -> platformDialog?.get()?.findViewById<View>(containerId)
            else -> activity.findViewById<View>(containerId)
        } ?: return null
        if (container !is AdapterView<*>) return null
        val position = step.params["position"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
        if (position >= container.count) return container
        container.setSelection(position)
        val row = container.getChildAt(position - container.firstVisiblePosition)
            ?: return container
        val childId = listTarget.childId ?: return row
        return row.findViewById<View>(resolveViewId(activity, childId)) ?: container
    }

    /**
     * Three framework ids are matched by fixed names; "list:" names resolve to their container.
     * Any other name is looked up as an id resource in the app package, and an unknown name gives
     * 0.
     */
    private fun resolveViewId(activity: Activity, targetName: String): Int = when {
        targetName == "@android:button1" -> android.R.id.button1
        targetName == "@android:button2" -> android.R.id.button2
        targetName == "@android:list" -> android.R.id.list
        targetName.startsWith(LIST_TARGET_PREFIX) ->
            resolveViewId(activity, parseListTarget(targetName).containerId)
        else -> activity.resources.getIdentifier(targetName, "id", activity.packageName)
    }

    /**
     * For the framework list id, an AlertDialog's own listView is used, from either the AppCompat
     * or the platform class; every other id goes through findViewById.
     */
    private fun nativeDialogTarget(dialog: Dialog, id: Int): View? {
        if (id != android.R.id.list) return dialog.findViewById(id)
        return when (dialog) {
            is AlertDialog -> dialog.listView
            is android.app.AlertDialog -> dialog.listView
            else -> dialog.findViewById(id)
        }
    }

    /**
     * "list:a#b" gives (a, b), "list:a" gives (a, null), and "list:a#" gives (a, null) because a
     * blank child counts as none.
     */
    private fun parseListTarget(targetName: String): ListTarget {
        val value = targetName.removePrefix(LIST_TARGET_PREFIX)
        val separatorIndex = value.indexOf(LIST_CHILD_SEPARATOR)
        if (separatorIndex < 0) return ListTarget(value, null)
        return ListTarget(
            containerId = value.substring(0, separatorIndex),
            childId = value.substring(separatorIndex + 1).takeIf(String::isNotBlank)
        )
    }

    /**
     * Only list anchors are checked: a list or recycler view returned as the target means the row
     * or child was not resolved.
     */
    private fun isUnresolvedListTarget(
        target: View,
        anchor: AiActionAnchorRegistry.AiActionAnchor
    ): Boolean {
        val targetName = anchor.target ?: return false
        return targetName.startsWith(LIST_TARGET_PREFIX) &&
            (target is RecyclerView || target is AdapterView<*>)
    }

    /**
     * Tried in order: three actions with fixed behaviour, then an item click for list anchors
     * without a child, then a type-specific edit when its parameter is present. A plain click or
     * long click is the fallback for everything else.
     */
    private fun performNativeTargetAction(
        activity: Activity,
        target: View,
        step: WorkflowStep
    ) {
        if (step.action == "cancel_bottom_text_input" && activity is FragmentActivity) {
            findDialog(activity, "InputBottomDialog")?.dismiss()
            return
        }
        if (step.action == "remote_show_selected_device" && activity is RemoteControlActivity) {
            activity.findViewById<View>(R.id.tv_dev_name_rem).performClick()
            return
        }
        if (step.action == "open_on_off_plan" && activity is OnOffTimeActivity) {
            activity.openAiAddPlanDialog()
            return
        }
        val anchor = AiActionAnchorRegistry.anchorForAction(step.action)
        val listContainer = anchor?.target?.takeIf {
            it.startsWith(LIST_TARGET_PREFIX) &&
                parseListTarget(it).childId == null
        }
        // A row that is not visible falls through to the type checks below, where an AdapterView
        // only gets setSelection if a position was given.
        if (anchor != null && listContainer != null) {
            (findListTargetContainer(activity, anchor, listContainer) as? AdapterView<*>)?.let { list ->
                val position = step.params["position"]?.toIntOrNull()?.coerceAtLeast(0) ?: 0
                list.getChildAt(position - list.firstVisiblePosition)?.let {
                    list.performItemClick(it, position, list.adapter.getItemId(position))
                    return
                }
            }
        }
        val params = step.params
        when (target) {
            is BottomNavigationView -> {
                // A result of 0, such as a missing or unknown menu_item, falls through to clicking
                // the navigation view itself.
                val itemId = when (step.action) {
                    "quick_display_open_images" -> R.id.navigation_image
                    "quick_display_open_videos" -> R.id.navigation_video
                    else -> params["menu_item"]?.let { target.resources.getIdentifier(it, "id", activity.packageName) } ?: 0
                }
                if (itemId != 0) {
                    target.selectedItemId = itemId
                    return
                }
            }
            is EditText -> {
                params["text"]?.let {
                    target.setText(it)
                    // Moves the cursor to the end of the new text.
                    target.setSelection(target.text?.length ?: 0)
                    return
                }
            }
            is SeekBar -> {
                params["value"]?.toIntOrNull()?.let {
                    // Clamped to the bar's range: value 150 with max 100 sets 100.
                    target.progress = it.coerceIn(0, target.max)
                    return
                }
            }
            is TimePicker -> {
                val hour = params["hour"]?.toIntOrNull()
                val minute = params["minute"]?.toIntOrNull()
                if (hour != null || minute != null) {
                    // A missing field keeps its current value, and out-of-range values are
                    // clamped, so hour 25 becomes 23.
                    target.currentHour = (hour ?: target.currentHour).coerceIn(0, 23)
                    target.currentMinute = (minute ?: target.currentMinute).coerceIn(0, 59)
                    return
                }
            }
            is CompoundButton -> {
                // Only "true" or "false" parse. A click happens only when the state differs, so
                // the step can be repeated without flipping the button back.
                params["checked"]?.toBooleanStrictOrNull()?.let {
                    if (target.isChecked != it) target.performClick()
                    return
                }
            }
            is AdapterView<*> -> {
                params["position"]?.toIntOrNull()?.let {
                    target.setSelection(it.coerceAtLeast(0))
                    return
                }
            }
        }
        // Used when no branch above returned, including typed views whose parameter was absent.
        if (params["interaction"] == "long_click") target.performLongClick() else target.performClick()
    }

    /**
     * Only one dialog is shown per action. The platform dialog is captured now, so it can be
     * handed back to the guard after this dialog closes.
     */
    private fun requestHighRiskConfirmation(
        activity: Activity,
        action: PendingAction,
        step: WorkflowStep
    ) {
        if (action.confirmationRequested) return
        action.confirmationRequested = true
        val hostDialog = platformDialog?.get()
        val dialog = AlertDialog.Builder(activity)
            .setTitle("确认 AI 操作")
            .setMessage("是否继续执行“${step.label}”？")
            .setNegativeButton("取消", null)
            .setPositiveButton("继续") { _, _ ->
                if (pending == action && action.generation == ZC_Application.app.aiWorkflowRun.generation) {
                    action.highRiskConfirmed = true
                }
            }
            .create()
        action.confirmationDialog = dialog
        dialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        // Runs on every dismissal. Confirmation reposts the readiness check; any other dismissal
        // while still current ends the run. cancelPending removes this listener before dismissing,
        // so a cancel does not trigger the failure path.
        dialog.setOnDismissListener {
            action.confirmationDialog = null
            action.confirmationRequested = false
            if (pending == action && action.generation == ZC_Application.app.aiWorkflowRun.generation) {
                if (action.highRiskConfirmed) {
                    val activeHostDialog = hostDialog?.takeIf(Dialog::isShowing)
                    activeHostDialog?.let {
                        AiWorkflowInterruptionGuard.onPlatformDialogShown(it)
                    }
                    action.runnable = Runnable { waitForReady(action) }
                    handler.post(action.runnable)
                } else {
                    failSafely(activity, "已取消操作，任务已停止")
                }
            }
        }
        dialog.show()
        // The touch shield is pointed at the confirm button.
        AiWorkflowTouchShield.setTarget(
            activity,
            step,
            dialog.getButton(DialogInterface.BUTTON_POSITIVE)
        )
        AiWorkflowTouchShield.onPlatformDialogShown(activity, dialog)
        AiWorkflowInterruptionGuard.onPlatformDialogShown(dialog)
    }

    /**
     * Same host lookup as findListTarget, but it returns the container without resolving a row.
     */
    private fun findListTargetContainer(
        activity: Activity,
        anchor: AiActionAnchorRegistry.AiActionAnchor,
        targetName: String
    ): View? {
        val listTarget = parseListTarget(targetName)
        val containerId = resolveViewId(activity, listTarget.containerId)
        return when {
            anchor.host.startsWith(HOST_DIALOG) && activity is FragmentActivity ->
                findDialog(activity, anchor.host.removePrefix(HOST_DIALOG))?.dialog
                    ?.let { nativeDialogTarget(it, containerId) }

            anchor.host == HOST_PLATFORM_DIALOG ->
                platformDialog?.get()?.findViewById<View>(containerId)

            else -> activity.findViewById<View>(containerId)
        }
    }

    /**
     * Searches depth-first through the activity's fragments and the child fragments of added ones,
     * matching on simple class name and a dialog that is showing; the first match wins.
     */
    private fun findDialog(activity: FragmentActivity, name: String): DialogFragment? {
        fun search(fragments: Collection<Fragment>): DialogFragment? {
            for (fragment in fragments) {
                if (fragment is DialogFragment && fragment.javaClass.simpleName == name && fragment.dialog?.isShowing == true) {
                    return fragment
                }
                if (fragment.isAdded) {
                    search(fragment.childFragmentManager.fragments)?.let { return it }
                }
            }
            return null
        }
        return search(activity.supportFragmentManager.fragments)
    }

    private fun showHighlight(activity: Activity, target: View) {
        // Creates the activity's highlighter on first use.
        highlighters.getOrPut(activity) { AiWorkflowTargetHighlighter(activity) }.show(target)
    }

    private fun publishStatus(activity: Activity, snapshot: WorkflowRunSnapshot, timeoutSeconds: Int) {
        val host = activity as? FragmentActivity
        // Skipped once state is saved, so the overlay is not updated after onSaveInstanceState.
        if (host == null || host.isFinishing || host.supportFragmentManager.isStateSaved) return
        val overlay = host.supportFragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") as? AiWorkflowOverlayDialog
        val step = snapshot.currentStep ?: return
        // The title depends on whether the run contains a send_program action; the guide text
        // falls back to the step label.
        val title = if (ZC_Application.app.aiWorkflowRun.hasAction("send_program")) "AI发布节目" else "AI操作引导"
        overlay?.updateStatus(
            title,
            step.guideText.ifBlank { step.label },
            snapshot.currentStepNumber,
            snapshot.totalSteps,
            timeoutSeconds
        )
    }

    private fun publishCompletion(activity: Activity, snapshot: WorkflowRunSnapshot, message: String?) {
        // A blank completion text is passed on as null.
        val host = activity as? FragmentActivity ?: return
        if (host.isFinishing || host.supportFragmentManager.isStateSaved) return
        (host.supportFragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") as? AiWorkflowOverlayDialog)
            ?.showCompletedState(message?.takeIf(String::isNotBlank))
    }

    /**
     * The run is cancelled before any UI checks, so it stops even when the overlay cannot be
     * updated.
     */
    private fun failSafely(activity: Activity, message: String) {
        cancelPending()
        AiWorkflowInterruptionGuard.clear()
        ZC_Application.app.aiWorkflowRun.cancel()
        val host = activity as? FragmentActivity ?: return
        if (host.isFinishing || host.isDestroyed || host.supportFragmentManager.isStateSaved) return
        (host.supportFragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") as? AiWorkflowOverlayDialog)
            ?.showIdleState(false, message)
    }

    private fun cancelPending(expected: PendingAction? = null, keepHighlight: Boolean = false) {
        val active = pending ?: return
        // A stale expected action cannot cancel a newer pending one.
        if (expected != null && active != expected) return
        pending = null
        active.activity.get()?.let { it.window?.decorView?.removeCallbacks(active.runnable) }
        handler.removeCallbacks(active.runnable)
        // The dismiss listener is removed first, so this dismissal does not take the failure path
        // in requestHighRiskConfirmation.
        active.confirmationDialog?.let {
            it.setOnDismissListener(null)
            it.dismiss()
        }
        active.confirmationDialog = null
        // keepHighlight leaves the target marked for steps that have no automatic action.
        if (!keepHighlight) active.activity.get()?.let { highlighters[it]?.clear() }
    }
}
