/*
 * Blocks touches and back presses on the app's windows while a guided workflow step runs, leaving
 * only the current step's target areas usable. begin, setTarget, onHostResumed and
 * onPlatformDialogShown record the host activity, step key and target, then refresh puts a
 * transparent ShieldView on each managed window root and wraps each window's callback in a
 * BackCallback. A 100 ms poll repeats refresh while a step is active. A blocked touch, a back
 * press or a touch outside the window calls askEnd, which shows a confirmation; ending stops the
 * workflow, and clear removes every mask and restores the callbacks. All state lives in this
 * singleton, and every public entry point except isConfirming re-posts itself onto the main
 * thread.
 */
package com.dallaria.ledcontrol.ai

import android.app.Activity
import android.app.AlertDialog
import android.app.Application
import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.appcompat.view.WindowCallbackWrapper
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.fragment.dialog.AiAssistantBottomSheetDialog
import com.dallaria.ledcontrol.fragment.dialog.AiWorkflowOverlayDialog

import java.lang.ref.WeakReference

import kotlin.jvm.JvmStatic

object AiWorkflowTouchShield {
    private const val TAG = "AiWorkflowShield"
    /**
     * Window type given to the confirmation dialog; excludedType treats it as never maskable, and
     * BackCallback lets its back presses through.
     */
    private const val AI_WINDOW_TYPE = 1005

    private val main = Handler(Looper.getMainLooper())
    /**
     * Held weakly, so a collected activity reads as null, which validateRun treats as an ended
     * run.
     */
    private var host = WeakReference<Activity>(null)
    private var target = WeakReference<View?>(null)
    /**
     * Null means the shield is inactive; the poll, the touch blocking and the back interception
     * all check it.
     */
    private var stepKey: StepKey? = null
    /**
     * One ShieldView per masked window root; refresh removes entries whose root is no longer
     * managed.
     */
    private val masks = mutableMapOf<ViewGroup, ShieldView>()
    /**
     * BackCallback installed per window; clear restores the original callback only where the
     * wrapper is still in place.
     */
    private val callbacks = mutableMapOf<Window, BackCallback>()
    /**
     * Dialogs reported through onPlatformDialogShown; refresh prunes entries whose activity or
     * dialog has been collected.
     */
    private val platformDialogs = mutableListOf<PlatformDialog>()
    /**
     * Non-null exactly while lifecycle is registered: begin registers it when null, and clear
     * unregisters it and resets the field.
     */
    private var application: Application? = null
    /**
     * At most one pending end confirmation exists at a time.
     */
    private var confirmation: Confirmation? = null

    /**
     * Data-class equality makes the same stepId with a different number a new step, e.g. (3,"a",1)
     * != (3,"a",2); generation separates runs.
     */
    private data class StepKey(val generation: Long, val stepId: String, val number: Int)
    /**
     * ownedPause holds what pauseForUserConfirmation returned and is handed back unchanged to
     * resumeAfterUserConfirmation.
     */
    private class Confirmation(
        val key: StepKey,
        val activity: WeakReference<Activity>,
        val dialog: AlertDialog,
        var ownedPause: Boolean = false
    )

    private data class PlatformDialog(
        val activity: WeakReference<Activity>,
        val dialog: WeakReference<Dialog>
    )

    /**
     * Read on each access, so the shield always sees the application's current run.
     */
    private val store get() = ZC_Application.app.aiWorkflowRun

    @JvmStatic
    fun begin(activity: Activity) {
        // A call made off the main thread is re-posted and this one returns at once.
        if (onMain { begin(activity) }) return
        val key = currentKey()
        if (key == null || activity.isFinishing || activity.isDestroyed) {
            clear()
            return
        }
        if (stepKey?.generation != key.generation) clear()
        if (stepKey != key || host.get() !== activity) dismissConfirmation()
        stepKey = key
        Log.d(TAG, "begin key=$key host=${activity.hashCode()}")
        host = WeakReference(activity)
        target = WeakReference(null)
        // Registered once; clear unregisters, so the next begin after a clear registers again.
        if (application == null) {
            application = activity.application
            application?.registerActivityLifecycleCallbacks(lifecycle)
        }
        refresh()
        schedulePoll()
    }

    @JvmStatic
    fun setTarget(activity: Activity, step: WorkflowStep, nativeTarget: View?) {
        if (onMain { setTarget(activity, step, nativeTarget) }) return
        val key = currentKey() ?: return
        if (key.stepId != step.stepId || store.current()?.currentStep?.action != step.action) return
        if (stepKey != key) begin(activity)
        // begin can clear instead of starting, for example when the activity is finishing, so the
        // key is checked again.
        if (stepKey != key) return
        host = WeakReference(activity)
        target = WeakReference(nativeTarget)
        refresh()
        schedulePoll()
    }

    @JvmStatic
    fun onHostResumed(activity: Activity) {
        if (onMain { onHostResumed(activity) }) return
        if (!validateRun()) return
        if (host.get() !== activity) {
            if (confirmation != null) resolveConfirmation(false)
            host = WeakReference(activity)
        }
        refresh()
        schedulePoll()
    }

    @JvmStatic
    fun onPlatformDialogShown(activity: Activity, dialog: Dialog) {
        if (onMain { onPlatformDialogShown(activity, dialog) }) return
        // The confirmation dialog itself is never recorded, so it is never masked.
        if (dialog === confirmation?.dialog) return
        // Drops collected entries and any earlier entry for the same dialog, keeping one entry per
        // dialog.
        platformDialogs.removeAll { it.dialog.get() == null || it.dialog.get() === dialog }
        platformDialogs += PlatformDialog(WeakReference(activity), WeakReference(dialog))
        if (stepKey != null) {
            refresh()
            schedulePoll()
        }
    }

    @JvmStatic
    fun clear() {
        if (onMain { clear() }) return
        stepKey?.let { Log.d(TAG, "clear key=$it run=${currentKey()}") }
        stepKey = null
        target = WeakReference(null)
        host = WeakReference(null)
        main.removeCallbacks(poll)
        dismissConfirmation()
        masks.values.toList().forEach { (it.parent as? ViewGroup)?.removeView(it) }
        masks.clear()
        callbacks.forEach { (window, callback) ->
            if (window.callback === callback) window.callback = callback.original
        }
        callbacks.clear()
        platformDialogs.clear()
        application?.unregisterActivityLifecycleCallbacks(lifecycle)
        application = null
    }

    @JvmStatic
    fun isConfirming(): Boolean = confirmation != null && confirmation?.key == currentKey()

    @JvmStatic
    fun askEnd(activity: Activity) {
        if (onMain { askEnd(activity) }) return
        if (activity.isFinishing || activity.isDestroyed) return
        val key = currentKey() ?: return
        Log.d(TAG, "askEnd key=$key active=${stepKey} pending=${confirmation != null}")
        // A run the shield is not yet tracking is adopted first; validateRun may then clear and
        // abort.
        if (stepKey?.generation != key.generation) begin(activity)
        if (!validateRun() || confirmation != null) return
        val decor = activity.window.decorView
        if (!decor.isAttachedToWindowCompat || decor.windowToken == null) return
        // The button and listener lambdas compare against this exact instance, so a replaced
        // dialog's buttons do nothing.
        lateinit var pending: Confirmation
        val dialog = AlertDialog.Builder(activity)
            .setTitle("是否结束引导？")
            .setMessage("结束后将停止后续自动操作。")
            .setNegativeButton("继续引导") { _, _ -> if (confirmation === pending) resolveConfirmation(false) }
            .setPositiveButton("结束引导") { _, _ -> if (confirmation === pending) resolveConfirmation(true) }
            .create()
        pending = Confirmation(key, WeakReference(activity), dialog)
        confirmation = pending
        // The pause call runs outside this object; if the confirmation was replaced or the step
        // moved on meanwhile, the dialog is dropped without showing.
        pending.ownedPause = AiWorkflowInterruptionGuard.pauseForUserConfirmation(activity)
        if (confirmation !== pending || currentKey() != key) {
            dismissConfirmation()
            return
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.setOnCancelListener { if (confirmation === pending) resolveConfirmation(false) }
        // Any dismissal not made through dismissConfirmation counts as choosing to continue.
        dialog.setOnDismissListener { if (confirmation === pending) resolveConfirmation(false) }
        // Back is consumed on both down and up; only an uncanceled up resolves as continue.
        dialog.setOnKeyListener { _, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                if (event.action == KeyEvent.ACTION_UP && !event.isCanceled && confirmation === pending) {
                    resolveConfirmation(false)
                }
                true
            } else false
        }
        // Show the confirmation above the host window so the shield does not cover it
        dialog.window?.apply {
            setType(AI_WINDOW_TYPE)
            // The host decor's token attaches the dialog to the host window; window animations are
            // turned off.
            attributes = attributes.also {
                it.token = decor.windowToken
                it.windowAnimations = 0
            }
            addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM)
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_UNCHANGED)
        }
        try {
            dialog.show()
            Log.d(TAG, "confirmation shown key=$key")
        } catch (_: WindowManager.BadTokenException) {
            if (confirmation === pending) resolveConfirmation(false)
        } catch (_: IllegalStateException) {
            if (confirmation === pending) resolveConfirmation(false)
        }
    }

    /**
     * Captures the activity and whether the step is still current before dismissing. If the step
     * moved on or the activity is gone, nothing is resumed or stopped. Otherwise "continue"
     * resumes the workflow, and "end" stops it, clears the shield and switches the overlay dialog
     * to its idle state.
     */
    private fun resolveConfirmation(end: Boolean) {
        val value = confirmation ?: return
        Log.d(TAG, "resolve end=$end key=${value.key} run=${currentKey()}")
        val activity = value.activity.get()
        val stillCurrent = value.key == currentKey()
        dismissConfirmation()
        if (!stillCurrent || activity == null || activity.isDestroyed || activity.isFinishing) return
        if (!end) {
            AiWorkflowInterruptionGuard.resumeAfterUserConfirmation(activity, value.ownedPause)
            return
        }
        if (activity is MainActivity) activity.stopAiWorkflow() else {
            AiWorkflowScreenActionExecutor.cancelWorkflow()
            store.cancel()
        }
        clear()
        (activity as? FragmentActivity)
            ?.takeIf { !it.supportFragmentManager.isDestroyed }
            ?.supportFragmentManager
            ?.findFragmentByTag("AiWorkflowOverlayDialog")
            ?.let { it as? AiWorkflowOverlayDialog }
            ?.showIdleState(false, "引导已结束")
    }

    /**
     * The field is nulled and the listeners are removed before dismiss, so this dismissal does not
     * re-enter resolveConfirmation; the pause is not resumed here.
     */
    private fun dismissConfirmation() {
        val value = confirmation ?: return
        confirmation = null
        value.dialog.setOnCancelListener(null)
        value.dialog.setOnDismissListener(null)
        value.dialog.dismiss()
    }

    /**
     * Null when there is no run state, no current step, or the run is completed.
     */
    private fun currentKey(): StepKey? {
        val state = store.current() ?: return null
        val step = state.currentStep ?: return null
        if (state.completed) return null
        return StepKey(store.generation, step.stepId, state.currentStepNumber)
    }

    /**
     * A changed generation, a missing run or a gone host clears everything and returns false.
     * Within the same generation, a new step only replaces stepKey and drops the confirmation and
     * target. Example: key (3,"a",1) and current (3,"b",2) returns true with stepKey updated;
     * current (4,…) or null clears.
     */
    private fun validateRun(): Boolean {
        val key = stepKey ?: return false
        val current = currentKey()
        val value = host.get()
        if (current?.generation != key.generation || value == null || value.isDestroyed || value.isFinishing) {
            clear()
            return false
        }
        if (key != current) {
            dismissConfirmation()
            target = WeakReference(null)
            stepKey = current
        }
        return true
    }

    /**
     * Stops re-posting itself once clear has nulled stepKey.
     */
    private val poll = object : Runnable {
        override fun run() {
            refresh()
            if (stepKey != null) main.postDelayed(this, 100L)
        }
    }

    private fun schedulePoll() {
        // Removing first keeps a single pending poll however often this is called.
        main.removeCallbacks(poll)
        if (stepKey != null) main.postDelayed(poll, 100L)
    }

    /**
     * managed collects the roots to mask; managedViews collects the assistant's own decor views,
     * which must stay unmasked.
     */
    private fun refresh() {
        if (!validateRun()) return
        val value = host.get() ?: return
        val managed = linkedSetOf<ViewGroup>()
        val managedViews = linkedSetOf<View>()
        if (value is FragmentActivity && !value.supportFragmentManager.isDestroyed) {
            collectFragments(managedViews, managed, value, value.supportFragmentManager.fragments)
        }
        addWindow(managedViews, managed, value, value.window)
        platformDialogs.removeAll { it.activity.get() == null || it.dialog.get() == null }
        platformDialogs.filter { it.activity.get() === value && it.dialog.get()?.isShowing == true }
            .forEach { addWindow(managedViews, managed, value, it.dialog.get()?.window) }
        // The target may sit in a window not reached above, such as a popup; its root is masked
        // too unless it is excluded, detached or assistant-owned.
        target.get()?.rootView?.let { root ->
            (root as? ViewGroup)?.let {
                val lp = it.layoutParams as? WindowManager.LayoutParams
                if (root !in managedViews && it.isAttachedToWindowCompat && !excludedType(lp?.type)) {
                    managed += it
                }
            }
        }
        masks.keys.filterNot { it in managed }.forEach { root -> masks.remove(root)?.let(root::removeView) }
        managed.forEach { root ->
            val mask = masks[root] ?: ShieldView(value, root).also {
                // -1 is MATCH_PARENT, so the mask covers the whole root.
                root.addView(it, if (root is FrameLayout) FrameLayout.LayoutParams(-1, -1) else ViewGroup.LayoutParams(-1, -1))
                masks[root] = it
            }
            // Keep the mask above every sibling of the root
            val maxSibling = (0 until root.childCount).map(root::getChildAt).filterNot { it === mask }
                .maxOfOrNull { it.z } ?: 0f
            // Example: siblings at z 0 and 4 give the mask z 5. The value is written only when it
            // differs.
            if (mask.z != maxSibling + 1f) mask.z = maxSibling + 1f
            // Touches go to children in descending z and then in reverse order, so being highest
            // and last makes the mask hit-tested first.
            if (root.getChildAt(root.childCount - 1) !== mask) mask.bringToFront()
            mask.invalidate()
        }
    }

    /**
     * Walks fragments recursively. The assistant's dialogs only contribute their decor to views
     * and are not descended into; other showing DialogFragments get their windows masked; child
     * managers are walked only for added fragments.
     */
    private fun collectFragments(
        views: MutableSet<View>,
        managed: MutableSet<ViewGroup>,
        activity: Activity,
        fragments: List<Fragment>
    ) {
        fragments.forEach { fragment ->
            if (fragment is AiWorkflowOverlayDialog || fragment is AiAssistantBottomSheetDialog) {
                // The assistant's own dialogs stay usable and are never masked
                (fragment as? DialogFragment)?.dialog?.window?.decorView?.let(views::add)
            } else {
                if (fragment is DialogFragment && fragment.dialog?.isShowing == true) {
                    addWindow(views, managed, activity, fragment.dialog?.window)
                }
                if (fragment.isAdded && !fragment.childFragmentManager.isDestroyed) {
                    collectFragments(views, managed, activity, fragment.childFragmentManager.fragments)
                }
            }
        }
    }

    private fun addWindow(
        views: MutableSet<View>,
        managed: MutableSet<ViewGroup>,
        activity: Activity,
        window: Window?
    ) {
        // Excluded window types, non-ViewGroup decors, assistant-owned roots and detached roots
        // are skipped.
        if (window == null || window.excludedWindow) return
        val root = window.decorView as? ViewGroup ?: return
        if (root in views || !root.isAttachedToWindowCompat) return
        managed += root
        // Each window is wrapped once. A window without a callback is still masked but is not
        // wrapped.
        if (callbacks[window] == null) {
            val original = window.callback ?: return
            BackCallback(original, WeakReference(activity), WeakReference(window))
                .also { callbacks[window] = it; window.callback = it }
        }
    }

    private val Window.excludedWindow: Boolean
        get() = excludedType(attributes.type)

    private val View.isAttachedToWindowCompat: Boolean
        get() = isAttachedToWindow

    // The confirmation window and input method windows are never masked
    private fun excludedType(type: Int?): Boolean {
        return type == AI_WINDOW_TYPE ||
            type == WindowManager.LayoutParams.TYPE_INPUT_METHOD ||
            type == WindowManager.LayoutParams.TYPE_INPUT_METHOD_DIALOG
    }

    /**
     * An empty list blocks the whole shield. That happens when inactive, when the step is stale,
     * while confirming, or when the target is missing, hidden, the host decor, or in another
     * window.
     */
    private fun allowedRects(shield: ShieldView): List<Rect> {
        if (stepKey == null || stepKey != currentKey() || confirmation != null) return emptyList()
        val activity = host.get() ?: return emptyList()
        val nativeTarget = target.get() ?: return emptyList()
        if (!nativeTarget.isAttachedToWindowCompat || !nativeTarget.isShown ||
            nativeTarget === activity.window.decorView || nativeTarget.rootView !== shield.root
        ) return emptyList()
        val action = store.current()?.currentStep?.action
        val names = when (action) {
            "select_program", "program.select", "device.select" -> listOf("rv_select", "tv_sure")
            "select_activation_device" -> listOf("rv_devices")
            "select_device" -> listOf("rv_select", "tv_sure")
            "input_activation_password" -> listOf("edit_pwd_dev", "tv_fill_default_pwd", "tv_start_act")
            else -> emptyList()
        }
        // For a mapped action, the views found by resource name replace the target; names that
        // resolve to no id or no view are skipped. Otherwise the target itself is allowed, unless
        // it is its window's root.
        val views = if (names.isNotEmpty()) {
            names.mapNotNull { name ->
                val id = activity.resources.getIdentifier(name, "id", activity.packageName)
                if (id == 0) null else shield.root.findViewById<View>(id)
            }
        } else if (nativeTarget != nativeTarget.rootView) listOf(nativeTarget) else emptyList()
        val shieldLocation = IntArray(2).also(shield::getLocationOnScreen)
        return views.mapNotNull { view ->
            if (!view.isShown || !view.isEnabled || !view.isAttachedToWindowCompat) return@mapNotNull null
            val rect = Rect()
            if (!view.getLocalVisibleRect(rect)) return@mapNotNull null
            val location = IntArray(2)
            view.getLocationOnScreen(location)
            // Converts to shield coordinates. Example: visible rect (0,0,200,80) for a view at
            // screen (100,500), with the shield at (0,60), gives (100,440,300,520); the rect is
            // then clipped to the shield's bounds, and a rect lying entirely outside is dropped.
            rect.offset(location[0] - shieldLocation[0], location[1] - shieldLocation[1])
            rect.takeIf { it.intersect(0, 0, shield.width, shield.height) }
        }
    }

    // Invisible overlay that swallows touches outside the allowed target areas
    private class ShieldView(context: Context, val root: ViewGroup) : View(context) {
        /**
         * Decided on ACTION_DOWN and kept for the rest of that gesture.
         */
        private var consuming = false

        init {
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
            importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
            setWillNotDraw(true)
        }

        /**
         * Takes a size only from exact specs; fitToRoot supplies them.
         */
        override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
            setMeasuredDimension(
                if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(widthMeasureSpec) else 0,
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY) MeasureSpec.getSize(heightMeasureSpec) else 0
            )
        }

        override fun onAttachedToWindow() {
            super.onAttachedToWindow()
            root.addOnLayoutChangeListener(rootLayoutListener)
            // Follows the root's later layouts and fits once after attaching, independent of the
            // parent's own layout pass.
            post { if (isAttachedToWindowCompat) fitToRoot() }
        }

        override fun onDetachedFromWindow() {
            root.removeOnLayoutChangeListener(rootLayoutListener)
            super.onDetachedFromWindow()
        }

        private val rootLayoutListener = View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ -> fitToRoot() }

        private fun fitToRoot() {
            // A root that has no size yet is skipped; the layout listener retries later.
            if (root.width <= 0 || root.height <= 0) return
            measure(
                MeasureSpec.makeMeasureSpec(root.width, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(root.height, MeasureSpec.EXACTLY)
            )
            layout(0, 0, root.width, root.height)
        }

        /**
         * Returning false on down lets a touch inside an allowed rect fall through to the views
         * below. A gesture that started elsewhere is swallowed entirely, and its lift asks to end
         * the workflow.
         */
        override fun onTouchEvent(event: MotionEvent): Boolean {
            if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                consuming = stepKey != null && allowedRects(this).none { it.contains(event.x.toInt(), event.y.toInt()) }
                if (!consuming) return false
            }
            if (!consuming) return false
            when (event.actionMasked) {
                MotionEvent.ACTION_UP -> {
                    consuming = false
                    Log.d(TAG, "blocked touch root=${root.javaClass.simpleName} key=$stepKey")
                    host.get()?.let { askEnd(it) }
                }
                MotionEvent.ACTION_CANCEL -> consuming = false
            }
            return true
        }
    }

    // Turns back presses and touches outside the window into a request to end the workflow
    private class BackCallback(
        val original: Window.Callback,
        private val activity: WeakReference<Activity>,
        private val window: WeakReference<Window>
    ) : WindowCallbackWrapper(original) {
        private var outsideGesture = false

        /**
         * While a run of the same generation is active, back is consumed on this window unless the
         * window is excluded; only an uncanceled up asks to end.
         */
        override fun dispatchKeyEvent(event: KeyEvent): Boolean {
            if (event.keyCode == KeyEvent.KEYCODE_BACK &&
                stepKey != null && currentKey()?.generation == stepKey?.generation &&
                window.get()?.let { it.excludedWindow.not() } == true
            ) {
                if (event.action == KeyEvent.ACTION_UP && !event.isCanceled) activity.get()?.let { askEnd(it) }
                return true
            }
            return super.dispatchKeyEvent(event)
        }

        /**
         * While active, ACTION_OUTSIDE is always consumed. A gesture whose down falls outside the
         * decor bounds is swallowed, and its up asks to end, e.g. x = -5 or y = decor.height.
         */
        override fun dispatchTouchEvent(event: MotionEvent): Boolean {
            val decor = window.get()?.decorView
            if (stepKey != null && decor != null) {
                if (event.actionMasked == MotionEvent.ACTION_OUTSIDE) return true
                if (event.actionMasked == MotionEvent.ACTION_DOWN) {
                    outsideGesture = event.x < 0 || event.y < 0 || event.x >= decor.width || event.y >= decor.height
                }
                if (outsideGesture) {
                    when (event.actionMasked) {
                        MotionEvent.ACTION_UP -> {
                            outsideGesture = false
                            activity.get()?.let { askEnd(it) }
                        }
                        MotionEvent.ACTION_CANCEL -> outsideGesture = false
                    }
                    return true
                }
            } else outsideGesture = false
            return super.dispatchTouchEvent(event)
        }
    }

    private val lifecycle = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        // Any resumed activity becomes the host while a step is active.
        override fun onActivityResumed(activity: Activity) {
            if (stepKey != null) onHostResumed(activity)
        }
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        // If a pending confirmation for the current step belonged to the destroyed activity, the
        // workflow is stopped. The shield is then cleared if that activity was the host or owned
        // the confirmation.
        override fun onActivityDestroyed(activity: Activity) {
            if (confirmation?.activity?.get() === activity && confirmation?.key == currentKey()) {
                if (activity is MainActivity) activity.stopAiWorkflow() else {
                    AiWorkflowScreenActionExecutor.cancelWorkflow()
                    store.cancel()
                }
            }
            if (host.get() === activity || confirmation?.activity?.get() === activity) clear()
        }
    }

    // Re-posts the call to the main thread; returns true if it was posted
    private fun onMain(block: () -> Unit): Boolean {
        // The caller returns right after a successful post, so the re-posted block repeats the
        // whole call on the main thread.
        if (Looper.myLooper() == Looper.getMainLooper()) return false
        main.post(block)
        return true
    }
}
