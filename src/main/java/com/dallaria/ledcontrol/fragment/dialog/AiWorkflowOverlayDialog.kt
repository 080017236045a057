/*
 * Shows the AI workflow assistant as a floating, non-dimming dialog over the app. It has two
 * layouts: a full window with command input, voice input, tool shortcuts and timing controls, and
 * a compact bubble-and-barrage strip docked to a screen edge. Display state lives in the
 * fragment's arguments Bundle: updateStatus, showIdleState, showCompletedState and
 * showPlanningState write keys there, and renderWindowState or renderCompactWindow read them back
 * into the views. Switching layouts goes through replaceWindow, which copies the arguments,
 * dismisses this instance and shows a new one under TAG. State changes are mirrored to the
 * application's global floating window, and the expandRequested and replacementRequested flags
 * decide in onDismiss whether the idle floating ball returns.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.Manifest
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope

import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.ai.AiWorkflowInterruptionGuard
import com.dallaria.ledcontrol.ai.AiWorkflowScreenActionExecutor
import com.dallaria.ledcontrol.ai.AiWorkflowTiming
import com.dallaria.ledcontrol.ai.AiWorkflowTouchShield
import com.dallaria.ledcontrol.app.ZC_Application

import kotlin.jvm.JvmStatic

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Each instance shows one mode, chosen by ARG_COMPACT when the view is created; changing mode
 * means building a new instance through replaceWindow rather than reinflating this one.
 */
class AiWorkflowOverlayDialog : DialogFragment() {
    /**
     * Bound to the main looper, so the countdown ticker runs on the UI thread and may touch views
     * directly; every state change that ends a countdown removes timerTicker from it.
     */
    private val timerHandler = Handler(Looper.getMainLooper())
    /**
     * Seconds shown by the countdown. startStepTimer seeds it, the ticker overwrites it with
     * MainActivity's value when that is non-negative, and otherwise it counts down locally once
     * per tick.
     */
    private var remainingSeconds: Int = 0
    /**
     * Ensures the centred default position of the full window is applied only on the first onStart
     * without a saved position, so later starts keep wherever the window already is.
     */
    private var initialPositionApplied = false
    /**
     * Set just before dismissing to open the large assistant sheet, so onDismiss does not also
     * bring back the idle floating ball.
     */
    private var expandRequested = false
    /**
     * Set whenever this instance is dismissed in order to be replaced by another overlay or by the
     * floating ball; onDismiss then skips restoring the idle ball itself.
     */
    private var replacementRequested = false
    /**
     * True while the keyboard is up and the idle full window has shrunk to sit above it;
     * renderWindowState then uses the short spacer and hides the completion text and tool panel.
     */
    private var smallWindowImeCompact = false
    /**
     * Whether the tool panel is open; setMoreToolsVisible forces it false while a task is active,
     * and every render of an active or planning state resets it.
     */
    private var moreToolsVisible = false
    /**
     * While true, the command field stops taking text and works as a hold-to-talk button: its
     * touch listener consumes events and drives recording.
     */
    internal var voiceInputMode = false
    /**
     * True only between a successful recorder start and the stop, discard or cancel that ends the
     * recording.
     */
    private var isVoiceRecording = false
    /**
     * Raw Y of the hold-to-talk press; sliding more than 72dp above it switches the gesture to
     * cancel.
     */
    private var voiceTouchDownY = 0f
    /**
     * Whether the current hold-to-talk gesture will discard instead of upload when released.
     */
    private var voiceGestureCancelled = false
    /**
     * Created lazily on the first recording and dropped after each stop or cancel, so each
     * recording gets a fresh recorder.
     */
    private var voiceRecorder: AiWavRecorder? = null
    /**
     * The running voice upload; cancelled when a new recording starts, when a recording is
     * cancelled, and in onDestroyView.
     */
    private var voiceUploadJob: Job? = null
    /**
     * The running planning coroutine; a new request cancels it, so only one plan is in progress at
     * a time.
     */
    private var mobilePlanJob: Job? = null
    /**
     * A show request posted on pendingWindowShowHost; both are kept together so
     * clearPendingWindowShow can remove the callback from the same view it was posted to.
     */
    internal var pendingWindowShow: Runnable? = null
    internal var pendingWindowShowHost: View? = null

    // 定时器 Runnable：每秒更新 UI
    private val timerTicker = object : Runnable {
        // Re-posts itself every second while seconds remain. While the workflow run is paused it
        // polls every 250 ms without changing the count. Starting from 3 it shows 3, 2, 1 and 0,
        // then stops posting once it has displayed 0.
        override fun run() {
            // Once the view is destroyed the ticker stops without re-posting.
            val root = view ?: return
            if (ZC_Application.app.aiWorkflowRun.isPaused()) {
                timerHandler.postDelayed(this, 250L)
                return
            }
            // 先从 MainActivity 获取最新倒计时
            val remaining = (activity as? MainActivity)?.aiWorkflowRemainingSeconds ?: -1
            // MainActivity returns -1 when it has no countdown, and the fallback is also -1 when
            // the host is not MainActivity; in both cases the local count continues.
            if (remaining >= 0) {
                remainingSeconds = remaining
            }
            // Both text updates use safe calls, so the same ticker works with whichever layout
            // lacks one of these views.
            root.findViewById<TextView>(R.id.tv_ai_workflow_waiting)?.text = "本步骤剩余 $remainingSeconds 秒"
            // 悬浮窗弹幕倒计时
            view?.findViewById<TextView>(R.id.tv_ai_workflow_barrage_countdown)?.text = "$remainingSeconds"
            // Reaching 0 ends the chain: the last tick shows 0 and posts nothing further.
            if (remainingSeconds > 0) {
                remainingSeconds--
                timerHandler.postDelayed(this, 1000L)
            }
        }
    }

    /**
     * Builds the custom window dialog that takes this fragment, drops the title bar, sets the
     * window type from TOP_WINDOW_TYPE, and keeps outside touches from cancelling it.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val overlayDialog = AiWorkflowOverlayWindowDialog(this, requireContext(), theme)
        overlayDialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        overlayDialog.window?.setType(TOP_WINDOW_TYPE)
        overlayDialog.setCanceledOnTouchOutside(false)
        return overlayDialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // requireArguments throws without a Bundle, so every instance must come from one of the
        // companion factories or from replaceWindow.
        val isCompact = requireArguments().getBoolean(ARG_COMPACT)
        val layout = if (isCompact) R.layout.dialog_ai_workflow_bubble else R.layout.dialog_ai_workflow_overlay
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The compact layout has no input or tools. Both the bubble and the barrage drag the
        // window vertically, and a tap on either opens the full window. Rendering and registering
        // finish before the early return.
        if (requireArguments().getBoolean(ARG_COMPACT)) {
            configureCompactDockLayout(view)
            val bubble = view.findViewById<View>(R.id.btn_ai_workflow_bubble)
            setupCompactWindowDrag(bubble)
            val barrage = view.findViewById<View>(R.id.layout_ai_workflow_barrage)
            setupCompactWindowDrag(barrage)
            renderCompactWindow(view)
            registerGlobalOverlayPresentation()
            setIdleFloatingVisible(false)
            return
        }
        // The minimize button drops a running task to the compact strip; for an idle window it
        // simply dismisses.
        view.findViewById<View>(R.id.btn_ai_workflow_minimize).setOnClickListener {
            switchToFloatingWindow()
        }
        view.findViewById<View>(R.id.btn_ai_workflow_expand).setOnClickListener {
            expandToLargeWindow()
        }
        // Input, tools and the keyboard observer are bound before the first render, because
        // renderWindowState reads moreToolsVisible and smallWindowImeCompact.
        bindIdleInput(view)
        bindMoreTools(view)
        observeSmallWindowIme(view)
        val dragHandle = view.findViewById<View>(R.id.layout_ai_workflow_drag_handle)
        setupWindowDrag(dragHandle)
        renderWindowState(view)
        registerGlobalOverlayPresentation()
        setIdleFloatingVisible(false)
        // Auto-start keys are removed as soon as they are read, so a recreated view or a copied
        // Bundle cannot start the same workflow twice.
        val workflowId = requireArguments().getString(ARG_AUTO_START_WORKFLOW_ID)
        if (!workflowId.isNullOrBlank()) {
            val message = requireArguments().getString(ARG_AUTO_START_MESSAGE).orEmpty()
            requireArguments().remove(ARG_AUTO_START_WORKFLOW_ID)
            requireArguments().remove(ARG_AUTO_START_MESSAGE)
            val current = ZC_Application.app.aiWorkflowRun.current()
            // Auto-start runs only when no unfinished workflow with a current step exists;
            // otherwise the running workflow is left alone.
            if (current == null || current.completed || current.currentStep == null) {
                // Posted so the request runs after the view is attached; the isAdded check covers
                // a dismissal in between.
                view.post {
                    if (isAdded) {
                        requestSmallWindowWorkflow(view, message, workflowId)
                    }
                }
            }
        }
    }

    override fun onDestroyView() {
        // Teardown order: posted show, countdown, keyboard listener, both coroutines, then any
        // recording in progress, so nothing still holds this view afterwards.
        clearPendingWindowShow()
        timerHandler.removeCallbacks(timerTicker)
        stopObservingSmallWindowIme()
        voiceUploadJob?.cancel()
        mobilePlanJob?.cancel()
        voiceRecorder?.discard()
        voiceRecorder = null
        isVoiceRecording = false
        super.onDestroyView()
    }

    override fun onStop() {
        // A pending show posted for this window must not fire after the fragment stops.
        clearPendingWindowShow()
        super.onStop()
    }

    internal fun clearPendingWindowShow() {
        // Removes the callback only when both the runnable and its host are set, then forgets both
        // in any case.
        pendingWindowShow?.let { pendingWindowShowHost?.removeCallbacks(it) }
        pendingWindowShow = null
        pendingWindowShowHost = null
    }

    // 无任务且显示完成态时，切到后台改为显示全局悬浮球
    override fun onPause() {
        // replacementRequested is set before dismissing, so onDismiss leaves the ball to this
        // method. dismissAllowingStateLoss is used because the state may already be saved by the
        // time the fragment pauses.
        val taskActive = requireArguments().getBoolean(ARG_TASK_ACTIVE, false)
        if (!taskActive && requireArguments().getBoolean(ARG_SHOW_COMPLETION, false)) {
            replacementRequested = true
            clearGlobalOverlayPresentation()
            setIdleFloatingVisible(true)
            dismissAllowingStateLoss()
        }
        super.onPause()
    }

    /**
     * A step update is shown only for a live, unfinished workflow with a current step and positive
     * counts. Otherwise it falls back to the completed view (if the run is complete) or the idle
     * view. For example, updateStatus("t", "s", 0, 3) shows the idle state.
     */
    @JvmOverloads
    fun updateStatus(
        title: String,
        status: String,
        currentStep: Int = 1,
        totalSteps: Int = 1,
        stepTimeoutSeconds: Int = 0
    ) {
        val currentWorkflow = ZC_Application.app.aiWorkflowRun.current()
        if (currentWorkflow == null || currentWorkflow.completed || currentWorkflow.currentStep == null ||
            currentStep <= 0 || totalSteps <= 0
        ) {
            if (currentWorkflow?.completed == true) showCompletedState() else showIdleState()
            return
        }
        // Writes the full running state, including cleared planning and completion flags, so the
        // next render cannot mix in leftovers from an earlier idle or failed state.
        arguments?.apply {
            putString(ARG_TITLE, title)
            putString(ARG_STATUS, status)
            putInt(ARG_CURRENT_STEP, currentStep)
            putInt(ARG_TOTAL_STEPS, totalSteps)
            putInt(ARG_STEP_TIMEOUT_SECONDS, stepTimeoutSeconds)
            putBoolean(ARG_TASK_ACTIVE, true)
            putBoolean(ARG_PLANNING, false)
            putBoolean(ARG_SHOW_COMPLETION, false)
            putString(ARG_TERMINAL_MESSAGE, "")
        }
        // Rerenders whichever layout is inflated, then re-registers and raises the window so the
        // new step shows above other dialogs.
        view?.let { rootView ->
            if (requireArguments().getBoolean(ARG_COMPACT)) renderCompactWindow(rootView)
            else renderWindowState(rootView)
        }
        registerGlobalOverlayPresentation()
        applyTopWindowLayer()
    }

    override fun onStart() {
        super.onStart()
        val isCompact = requireArguments().getBoolean(ARG_COMPACT)
        val bigWindowWidth = (resources.displayMetrics.widthPixels * WINDOW_WIDTH_RATIO).toInt()
        // Transparent, undimmed and NOT_TOUCH_MODAL, so touches outside the window reach whatever
        // is behind it. The full window does not resize for the keyboard, because
        // observeSmallWindowIme moves it instead. The compact strip is a fixed 280×76dp; the full
        // window is 84% of screen width and wraps its height.
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL)
            if (!isCompact) setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
            setLayout(if (isCompact) dp(COMPACT_WINDOW_WIDTH_DP) else bigWindowWidth, if (isCompact) dp(COMPACT_WINDOW_HEIGHT_DP) else WindowManager.LayoutParams.WRAP_CONTENT)
            val lp = attributes
            lp.gravity = Gravity.TOP or Gravity.START
            // POSITION_UNSET marks "no saved position" for each axis independently.
            val savedX = requireArguments().getInt(ARG_WINDOW_X, POSITION_UNSET)
            val savedY = requireArguments().getInt(ARG_WINDOW_Y, POSITION_UNSET)
            if (isCompact) {
                // The compact strip always sits on the docked edge. Its y is the saved value or
                // 60% of screen height, clamped so the strip plus a 24dp margin fits. For example,
                // at 2000px high and density 2 the default y of 1200 lies within 0..1800 and is
                // kept.
                lp.x = compactWindowDockX()
                lp.y = if (savedY != POSITION_UNSET) savedY.coerceAtLeast(0) else (resources.displayMetrics.heightPixels * COMPACT_INITIAL_Y_RATIO).toInt().coerceIn(0, (resources.displayMetrics.heightPixels - dp(COMPACT_WINDOW_HEIGHT_DP) - dp(24)).coerceAtLeast(0))
            } else if (savedX != POSITION_UNSET && savedY != POSITION_UNSET) {
                lp.x = savedX.coerceAtLeast(0)
                lp.y = savedY.coerceAtLeast(0)
            } else if (!initialPositionApplied) {
                lp.x = ((resources.displayMetrics.widthPixels - bigWindowWidth) / 2).coerceAtLeast(0)
                lp.y = (resources.displayMetrics.heightPixels * SMALL_WINDOW_INITIAL_Y_RATIO).toInt()
                initialPositionApplied = true
            }
            attributes = lp
            decorView.elevation = dp(20).toFloat()
        }
        registerGlobalOverlayPresentation()
        applyTopWindowLayer()
    }

    /**
     * Recomputes focusability before raising the decor view's elevation and z-order, so a window
     * brought to the top still follows the current mode's focus rule.
     */
    private fun applyTopWindowLayer() {
        updateWindowInputFocus()
        dialog?.window?.apply { decorView.elevation = dp(40).toFloat(); decorView.bringToFront() }
    }

    // Compact, running or planning windows are made non-focusable; the idle window can take the keyboard.
    internal fun updateWindowInputFocus() {
        // FLAG_ALT_FOCUSABLE_IM is always cleared, and only FLAG_NOT_FOCUSABLE is toggled.
        // Attributes are reassigned only when the flags actually change, so repeated renders cause
        // no window update.
        dialog?.window?.also { window ->
            val shouldBlock = requireArguments().getBoolean(ARG_COMPACT) ||
                requireArguments().getBoolean(ARG_TASK_ACTIVE, false) ||
                requireArguments().getBoolean(ARG_PLANNING, false)
            val flags = window.attributes.flags
            val newFlags = (flags and WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM.inv()).let {
                if (shouldBlock) it or WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                else it and WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE.inv()
            }
            if (flags != newFlags) window.attributes = window.attributes.apply {
                this.flags = newFlags
            }
        }
    }

    // ── Drag support ──
    private var touchDownRawX = 0f
    /**
     * These drag fields, together with touchDownRawX, are shared by both drag listeners. They hold
     * the finger and window position from the last ACTION_DOWN, and whether movement has passed
     * the touch slop.
     */
    private var touchDownRawY = 0f
    private var touchDownWindowX = 0
    private var touchDownWindowY = 0
    private var isDragging = false

    /**
     * Movement within the touch slop is ignored. After that the window follows the finger relative
     * to where it was at ACTION_DOWN. All handled actions return true, so the handle consumes the
     * whole gesture; a tap on it does nothing.
     */
    private fun setupWindowDrag(dragHandle: View) {
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        dragHandle.setOnTouchListener { _, event ->
            val window = dialog?.window ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val lp = window.attributes
                    touchDownRawX = event.rawX; touchDownRawY = event.rawY
                    touchDownWindowX = lp.x; touchDownWindowY = lp.y
                    isDragging = false
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - touchDownRawX; val dy = event.rawY - touchDownRawY
                    if (!isDragging && Math.hypot(dx.toDouble(), dy.toDouble()) > touchSlop) isDragging = true
                    if (isDragging) moveWindow(window, touchDownWindowX + dx.toInt(), touchDownWindowY + dy.toInt())
                    true
                }
                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> true
                else -> false
            }
        }
    }

    /**
     * Same drag logic as setupWindowDrag, except that ACTION_UP without any drag counts as a tap
     * and opens the full window. ACTION_CANCEL does neither.
     */
    private fun setupCompactWindowDrag(target: View) {
        val touchSlop = ViewConfiguration.get(requireContext()).scaledTouchSlop
        target.setOnTouchListener { _, event ->
            val window = dialog?.window ?: return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    val lp = window.attributes
                    touchDownRawX = event.rawX; touchDownRawY = event.rawY
                    touchDownWindowX = lp.x; touchDownWindowY = lp.y
                    isDragging = false
                    true
                }
                MotionEvent.ACTION_MOVE -> {
                    val dx = event.rawX - touchDownRawX; val dy = event.rawY - touchDownRawY
                    if (!isDragging && Math.hypot(dx.toDouble(), dy.toDouble()) > touchSlop) isDragging = true
                    if (isDragging) moveWindow(window, touchDownWindowX + dx.toInt(), touchDownWindowY + dy.toInt())
                    true
                }
                MotionEvent.ACTION_UP -> {
                    if (!isDragging) switchToSmallWindow()
                    true
                }
                MotionEvent.ACTION_CANCEL -> true
                else -> false
            }
        }
    }

    /**
     * Clamps the window inside the screen. Size uses the decor view's measured size but never less
     * than the nominal size, so an unmeasured decor (0×0) still clamps correctly. For example, a
     * 1080px screen with a 907px window limits x to 0..173. Each move saves the position and
     * re-registers it with the floating window.
     */
    private fun moveWindow(window: Window, targetX: Int, targetY: Int) {
        val screenW = resources.displayMetrics.widthPixels
        val screenH = resources.displayMetrics.heightPixels
        val isCompact = requireArguments().getBoolean(ARG_COMPACT)
        val winW = if (isCompact) window.decorView.width.coerceAtLeast(dp(COMPACT_WINDOW_WIDTH_DP)) else window.decorView.width.coerceAtLeast((screenW * WINDOW_WIDTH_RATIO).toInt())
        val winH = if (isCompact) window.decorView.height.coerceAtLeast(dp(COMPACT_WINDOW_HEIGHT_DP)) else window.decorView.height.coerceAtLeast(dp(MIN_WINDOW_HEIGHT_DP))
        window.attributes = window.attributes.apply {
            // The compact strip ignores targetX and stays docked, so it can only be dragged
            // vertically.
            x = if (isCompact) compactWindowDockX() else targetX.coerceIn(0, (screenW - winW).coerceAtLeast(0))
            y = targetY.coerceIn(0, (screenH - winH).coerceAtLeast(0))
        }
        saveWindowPosition(window)
        registerGlobalOverlayPresentation()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The idle ball is restored only when this dismissal was not for expansion or replacement
        // and the floating window reports that it cleared a presentation.
        // clearGlobalOverlayPresentation returns false when there is no activity.
        timerHandler.removeCallbacks(timerTicker)
        val cleared = clearGlobalOverlayPresentation()
        val restore = !expandRequested && !replacementRequested && cleared
        if (restore) setIdleFloatingVisible(true)
        super.onDismiss(dialog)
    }

    /**
     * The flag and cleared presentation come first, so onDismiss does not restore the ball.
     * executePendingTransactions applies the dismissal before the tag lookup. The sheet is shown
     * only when the state is not saved and no sheet with that tag exists, so repeated calls do not
     * stack sheets.
     */
    private fun expandToLargeWindow(initialCommand: String = "") {
        expandRequested = true
        val manager = parentFragmentManager
        clearGlobalOverlayPresentation()
        setIdleFloatingVisible(false)
        dismiss()
        manager.executePendingTransactions()
        if (!manager.isStateSaved &&
            manager.findFragmentByTag("AiAssistantBottomSheetDialog") == null
        ) {
            AiAssistantBottomSheetDialog.newInstance(initialCommand)
                .show(manager, "AiAssistantBottomSheetDialog")
        }
    }

    /**
     * For an unfinished workflow this only asks AiWorkflowTouchShield to confirm ending, and
     * returns without cancelling anything. Otherwise it cancels screen actions, stops through
     * MainActivity when it is the host (or the application run otherwise), and shows the idle
     * view.
     */
    private fun stopWorkflowInPlace() {
        val current = ZC_Application.app.aiWorkflowRun.current()
        if (current != null && !current.completed) {
            activity?.let(AiWorkflowTouchShield::askEnd)
            return
        }
        AiWorkflowScreenActionExecutor.cancelWorkflow()
        val activity = activity as? MainActivity
        if (activity != null) activity.stopAiWorkflow()
        else ZC_Application.app.aiWorkflowRun.cancel()
        showIdleState()
    }

    @JvmOverloads
    fun showIdleState(showCompletion: Boolean = false, terminalMessage: String? = null) {
        if (!isAdded) return
        AiWorkflowTouchShield.clear()
        if (showCompletion) {
            showCompletedState(terminalMessage)
            return
        }
        if (requireArguments().getBoolean(ARG_TASK_ACTIVE, false)) {
            ZC_Application.app.aiWorkflowRun.cancel()
        }
        timerHandler.removeCallbacks(timerTicker)
        moreToolsVisible = false
        val completionMessage = terminalMessage?.takeIf { it.isNotBlank() }
            ?: requireArguments().getString(ARG_TERMINAL_MESSAGE).orEmpty()
        arguments?.apply {
            putString(ARG_TITLE, IDLE_TITLE)
            putString(ARG_STATUS, IDLE_STATUS)
            putInt(ARG_CURRENT_STEP, 0)
            putInt(ARG_TOTAL_STEPS, 0)
            putInt(ARG_STEP_TIMEOUT_SECONDS, 0)
            putBoolean(ARG_TASK_ACTIVE, false)
            putBoolean(ARG_PLANNING, false)
            putBoolean(ARG_SHOW_COMPLETION, completionMessage.isNotBlank())
            putString(ARG_TERMINAL_MESSAGE, completionMessage)
        }
        // The compact strip cannot show a message. With a message it is replaced by the full
        // window; without one it is dismissed and the idle ball shown, with replacementRequested
        // stopping onDismiss from doing the same.
        if (requireArguments().getBoolean(ARG_COMPACT)) {
            if (completionMessage.isNotBlank()) {
                replaceWindow(compact = false)
            } else {
                replacementRequested = true
                clearGlobalOverlayPresentation()
                dismissAllowingStateLoss()
                setIdleFloatingVisible(true)
            }
            return
        }
        // The full window stays registered and the idle ball stays hidden while this window shows
        // the idle state.
        view?.let(::renderWindowState)
        registerGlobalOverlayPresentation()
        setIdleFloatingVisible(false)
    }

    @JvmOverloads
    fun showCompletedState(completionMessage: String? = null) {
        if (!isAdded) return
        AiWorkflowTouchShield.clear()
        timerHandler.removeCallbacks(timerTicker)
        moreToolsVisible = false
        val title = requireArguments().getString(ARG_TITLE).orEmpty().ifBlank { "AI助手" }
        val message = completionMessage?.takeIf { it.isNotBlank() }
            ?: requireArguments().getString(ARG_TERMINAL_MESSAGE).orEmpty()
                .ifBlank { getString(R.string.ai_assistant_task_completed) }
        arguments?.apply {
            putString(ARG_TITLE, title)
            putString(ARG_STATUS, getString(R.string.ai_assistant_task_completed))
            putInt(ARG_CURRENT_STEP, 0)
            putInt(ARG_TOTAL_STEPS, 0)
            putInt(ARG_STEP_TIMEOUT_SECONDS, 0)
            putBoolean(ARG_TASK_ACTIVE, false)
            putBoolean(ARG_PLANNING, false)
            putBoolean(ARG_SHOW_COMPLETION, true)
            putString(ARG_TERMINAL_MESSAGE, message)
        }
        if (requireArguments().getBoolean(ARG_COMPACT)) {
            replaceWindow(compact = false)
            return
        }
        // Unlike the idle state, the completed full window clears its global presentation after
        // rendering. onPause later turns this state into the floating ball.
        view?.let(::renderWindowState)
        clearGlobalOverlayPresentation()
        setIdleFloatingVisible(false)
    }

    fun isTaskActive(): Boolean {
        // Both conditions are needed: the flag alone can stay true with a step of 0, which
        // renderWindowState treats as idle.
        val currentStep = arguments?.getInt(ARG_CURRENT_STEP, 0) ?: 0
        return arguments?.getBoolean(ARG_TASK_ACTIVE, false) == true && currentStep > 0
    }

    /**
     * Planning failures appear as the idle window's completion text, prefixed with a fixed label.
     */
    fun showPlanningFailure(message: String) {
        if (!isAdded) return
        showIdleState(
            showCompletion = false,
            terminalMessage = "任务规划失败：$message"
        )
    }

    fun showPlanningFailure(error: Throwable) {
        if (!isAdded) return
        // A network error's own message is shown without the prefix. If that message is null,
        // showIdleState falls back to the stored terminal message. Other errors use their message
        // or a default text.
        if (error is AiNetworkException) {
            showIdleState(showCompletion = false, terminalMessage = error.message)
        } else {
            showPlanningFailure(error.message ?: "生成 AI 操作流程失败")
        }
    }

    /** Shows [message] on the idle window, as a planning failure does. */
    fun showError(message: String) {
        if (!isAdded) return
        showIdleState(showCompletion = false, terminalMessage = message)
    }

    fun openNormalConversation(message: String) {
        // The text is handed to the large assistant sheet as its initial command rather than being
        // planned here.
        if (!isAdded) return
        expandToLargeWindow(message)
    }

    private fun renderWindowState(root: View) {
        // ARG_TASK_ACTIVE defaults to true here, but a task counts as active only with positive
        // step counts; otherwise the flag is written back as false. For example, task_active =
        // true with current_step = 0 renders as idle, and planning is then read only when not
        // active.
        var taskActive = requireArguments().getBoolean(ARG_TASK_ACTIVE, true)
        if (taskActive &&
            (requireArguments().getInt(ARG_CURRENT_STEP, 0) <= 0 ||
                requireArguments().getInt(ARG_TOTAL_STEPS, 0) <= 0)
        ) {
            requireArguments().putBoolean(ARG_TASK_ACTIVE, false)
            taskActive = false
        }
        val planning = !taskActive && requireArguments().getBoolean(ARG_PLANNING, false)
        val titleView = root.findViewById<TextView>(R.id.tv_ai_workflow_title)
        val completionView = root.findViewById<TextView>(R.id.tv_ai_workflow_completion)
        val statusView = root.findViewById<TextView>(R.id.tv_ai_workflow_status)
        val stepView = root.findViewById<TextView>(R.id.tv_ai_workflow_step)
        val progressContainer = root.findViewById<View>(R.id.layout_ai_workflow_progress)
        val waitingView = root.findViewById<TextView>(R.id.tv_ai_workflow_waiting)
        val emptyContentView = root.findViewById<View>(R.id.space_ai_workflow_idle_content)
        val commandInput = root.findViewById<EditText>(R.id.et_ai_workflow_command)
        val addInputView = root.findViewById<TextView>(R.id.btn_ai_workflow_add)
        val stopButton = root.findViewById<TextView>(R.id.btn_ai_workflow_stop)
        val inputActionView = root.findViewById<ImageButton>(R.id.btn_ai_workflow_input_action)
        val voiceHintView = root.findViewById<TextView>(R.id.tv_ai_workflow_voice_hold_hint)
        val moreToolsView = root.findViewById<View>(R.id.layout_ai_workflow_more_tools)
        // Running view: input disabled and faded, tools and input buttons hidden, a red stop
        // button bound to stopWorkflowInPlace, and the countdown restarted from the stored step
        // timeout.
        if (taskActive) {
            val title = requireArguments().getString(ARG_TITLE).orEmpty()
            val status = requireArguments().getString(ARG_STATUS).orEmpty()
            val currentStep = requireArguments().getInt(ARG_CURRENT_STEP, 1)
            val totalSteps = requireArguments().getInt(ARG_TOTAL_STEPS, 1).coerceAtLeast(1)
            titleView.text = title
            completionView.visibility = View.GONE
            // An active interruption message takes precedence over the step status
            statusView.text = AiWorkflowInterruptionGuard.message() ?: status
            stepView.visibility = View.VISIBLE
            stepView.text = "$currentStep/$totalSteps"
            progressContainer.visibility = View.GONE
            emptyContentView.visibility = View.GONE
            commandInput.apply {
                isEnabled = false
                isFocusable = false
                isFocusableInTouchMode = false
                isCursorVisible = false
                alpha = 0.55f
                hint = "任务执行中"
            }
            // Leaving voice mode here only resets the flag; the command field's voice-mode focus
            // settings are overwritten by the apply block above.
            voiceInputMode = false
            moreToolsVisible = false
            moreToolsView.visibility = View.GONE
            addInputView.visibility = View.GONE
            inputActionView.visibility = View.GONE
            voiceHintView.visibility = View.GONE
            stopButton.visibility = View.VISIBLE
            stopButton.setBackgroundResource(R.drawable.bg_ai_workflow_stop)
            stopButton.text = "■"
            stopButton.setTextColor(Color.parseColor("#F06464"))
            stopButton.contentDescription = "终止任务"
            stopButton.setOnClickListener { stopWorkflowInPlace() }
            startStepTimer(requireArguments().getInt(ARG_STEP_TIMEOUT_SECONDS, 0))
        } else if (planning) {
            titleView.text = requireArguments().getString(ARG_TITLE).orEmpty()
                .ifBlank { IDLE_TITLE }
            completionView.visibility = View.GONE
            statusView.text = requireArguments().getString(ARG_STATUS).orEmpty()
                .ifBlank { PLANNING_STATUS }
            stepView.visibility = View.GONE
            progressContainer.visibility = View.GONE
            waitingView.visibility = View.GONE
            root.findViewById<View>(R.id.layout_ai_workflow_countdown_controls).visibility = View.GONE
            emptyContentView.visibility = View.VISIBLE
            commandInput.apply {
                isEnabled = false
                isFocusable = false
                isFocusableInTouchMode = false
                isCursorVisible = false
                alpha = 0.55f
                hint = "输入指令"
            }
            voiceInputMode = false
            moreToolsVisible = false
            moreToolsView.visibility = View.GONE
            addInputView.visibility = View.VISIBLE
            addInputView.isEnabled = false
            addInputView.alpha = 0.45f
            inputActionView.visibility = View.VISIBLE
            inputActionView.isEnabled = false
            inputActionView.alpha = 0.55f
            stopButton.visibility = View.GONE
            voiceHintView.visibility = View.GONE
        } else {
            titleView.text = requireArguments().getString(ARG_TITLE).orEmpty().ifBlank { IDLE_TITLE }
            val completionMessage = requireArguments().getString(ARG_TERMINAL_MESSAGE).orEmpty()
                .ifBlank { getString(R.string.ai_assistant_task_completed) }
            completionView.text = completionMessage
            completionView.visibility = if (requireArguments().getBoolean(ARG_SHOW_COMPLETION, false)) View.VISIBLE else View.GONE
            statusView.text = requireArguments().getString(ARG_STATUS).orEmpty()
                .ifBlank { IDLE_STATUS }
            stepView.visibility = View.GONE
            progressContainer.visibility = View.GONE
            waitingView.visibility = View.GONE
            root.findViewById<View>(R.id.layout_ai_workflow_countdown_controls).visibility = View.GONE
            emptyContentView.visibility = View.VISIBLE
            commandInput.apply {
                isEnabled = true
                isFocusable = true
                isFocusableInTouchMode = true
                isCursorVisible = true
                alpha = 1f
                hint = "输入指令"
            }
            stopButton.visibility = View.GONE
            addInputView.visibility = View.VISIBLE
            addInputView.isEnabled = true
            addInputView.alpha = 1f
            inputActionView.visibility = View.VISIBLE
            inputActionView.isEnabled = true
            inputActionView.alpha = 1f
            moreToolsView.visibility = if (moreToolsVisible) View.VISIBLE else View.GONE
            updateIdleInputUi(root)
        }
        // Timing controls appear only in the running view. Focus flags are recomputed last, so an
        // idle window can again take the keyboard after a run.
        renderWorkflowTimingControls(root, taskActive)
        updateWindowInputFocus()
        // The spacer is 28dp while the keyboard-compact window is shown and 84dp otherwise.
        // Completion and tools are hidden again in that case, overriding the branch above.
        if (!taskActive) {
            emptyContentView.layoutParams = emptyContentView.layoutParams.apply {
                height = dp(if (smallWindowImeCompact) IME_PROMPT_SPACE_DP else IDLE_CONTENT_SPACE_DP)
            }
            if (smallWindowImeCompact) {
                completionView.visibility = View.GONE
                moreToolsView.visibility = View.GONE
            }
        }
    }

    /**
     * The barrage shows an interruption message first, then the status, then the idle prompt.
     * isSelected is set so a marquee-style TextView keeps scrolling. The countdown label shows the
     * timeout seconds, or the step fraction such as "2/5" when there is no timeout, until the
     * ticker overwrites it.
     */
    private fun renderCompactWindow(root: View) {
        updateWindowInputFocus()
        val status = requireArguments().getString(ARG_STATUS).orEmpty()
        val currentStep = requireArguments().getInt(ARG_CURRENT_STEP, 1)
        val totalSteps = requireArguments().getInt(ARG_TOTAL_STEPS, 1).coerceAtLeast(1)
        val stepTimeoutSeconds = requireArguments().getInt(ARG_STEP_TIMEOUT_SECONDS, 0)
        root.findViewById<TextView>(R.id.tv_ai_workflow_barrage_message).apply {
            text = AiWorkflowInterruptionGuard.message()
                ?: (status.ifBlank { IDLE_STATUS })
            isSelected = true
        }
        root.findViewById<TextView>(R.id.tv_ai_workflow_barrage_countdown).text =
            if (stepTimeoutSeconds > 0) stepTimeoutSeconds.toString()
            else "$currentStep/$totalSteps"
        startStepTimer(stepTimeoutSeconds)
    }

    // ── Keyboard handling for the small window ──
    private var imeLayoutRoot: View? = null
    /**
     * Keyboard tracking state for the full window: the decor view observed and its listener, kept
     * so stopObservingSmallWindowIme can detach them.
     */
    private var imeLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * The window's y before it shrank for the keyboard; null means it is not shrunk, so the
     * original y is saved only once per keyboard session.
     */
    private var smallWindowYBeforeIme: Int? = null
    /**
     * Last keyboard top passed to a scheduled update, used to skip layout passes that change
     * nothing.
     */
    private var smallWindowImeKeyboardTop = 0
    // Pending delayed resize, applied once the IME layout has settled.
    private var smallWindowImePositionUpdate: Runnable? = null

    /**
     * Observes the host activity's decor view, not the dialog window. The keyboard counts as
     * visible when the visible frame ends more than 120dp above the screen bottom and the command
     * field has focus or the window is already compact. Each change schedules one update 100 ms
     * later, replacing any earlier one.
     */
    private fun observeSmallWindowIme(root: View) {
        if (requireArguments().getBoolean(ARG_COMPACT)) return
        val activity = activity ?: return
        val decor = activity.window?.decorView ?: return
        stopObservingSmallWindowIme()
        imeLayoutRoot = decor
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val input = root.findViewById<EditText>(R.id.et_ai_workflow_command)
            val visible = Rect().also(decor::getWindowVisibleDisplayFrame)
            // For example, on a 2400px screen at density 3 with a visible frame from 80 to 1500,
            // the 900px gap exceeds 360px, and keyboardTop is 1420.
            val keyboard = (resources.displayMetrics.heightPixels - visible.bottom) > dp(120) &&
                (input.hasFocus() || smallWindowImeCompact)
            val keyboardTop = visible.bottom - visible.top
            // A pending update with identical values already covers this pass, so it is not
            // rescheduled.
            if (smallWindowImePositionUpdate != null &&
                smallWindowImeKeyboardTop == keyboardTop && keyboard == smallWindowImeCompact
            ) {
                return@OnGlobalLayoutListener
            }
            smallWindowImeKeyboardTop = keyboardTop
            smallWindowImePositionUpdate?.let(root::removeCallbacks)
            smallWindowImePositionUpdate = Runnable {
                smallWindowImePositionUpdate = null
                // The view identity check drops an update whose root has since been replaced by a
                // new view.
                if (view === root) updateSmallWindowForIme(root, keyboard, keyboardTop)
            }.apply { root.postDelayed(this, IME_LAYOUT_SETTLE_MS) }
        }
        imeLayoutListener = listener
        decor.viewTreeObserver.addOnGlobalLayoutListener(listener)
    }

    private fun stopObservingSmallWindowIme() {
        // Resets every keyboard field, so the next observation starts from an uncompressed window.
        smallWindowImePositionUpdate?.let { view?.removeCallbacks(it) }
        smallWindowImePositionUpdate = null
        val root = imeLayoutRoot
        val listener = imeLayoutListener
        // removeOnGlobalLayoutListener is called only on a live observer.
        if (root != null && listener != null && root.viewTreeObserver.isAlive) {
            root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        imeLayoutRoot = null
        imeLayoutListener = null
        smallWindowYBeforeIme = null
        smallWindowImeCompact = false
        smallWindowImeKeyboardTop = 0
    }

    /**
     * Acts only on the idle or planning full window; a missing task flag counts as running. When
     * the keyboard state flips, the content switches between compact and normal spacing. The
     * window is then resized above the keyboard or restored to its saved y.
     */
    private fun updateSmallWindowForIme(root: View, keyboardVisible: Boolean, keyboardTop: Int) {
        smallWindowImePositionUpdate?.let(root::removeCallbacks)
        smallWindowImePositionUpdate = null
        if (requireArguments().getBoolean(ARG_COMPACT)) return
        if (requireArguments().getBoolean(ARG_TASK_ACTIVE, true)) return

        if (keyboardVisible != smallWindowImeCompact) {
            smallWindowImeCompact = keyboardVisible
            root.findViewById<TextView>(R.id.tv_ai_workflow_status).visibility = View.VISIBLE
            root.findViewById<TextView>(R.id.tv_ai_workflow_completion).visibility =
                if (keyboardVisible) View.GONE else View.VISIBLE
            root.findViewById<View>(R.id.space_ai_workflow_idle_content).apply {
                visibility = View.VISIBLE
                layoutParams = layoutParams.apply {
                    height = dp(if (keyboardVisible) IME_PROMPT_SPACE_DP else IDLE_CONTENT_SPACE_DP)
                }
                requestLayout()
            }
            root.findViewById<View>(R.id.layout_ai_workflow_more_tools).visibility =
                if (keyboardVisible || !moreToolsVisible) View.GONE else View.VISIBLE
        }

        val window = dialog?.window ?: return
        if (keyboardVisible) {
            if (smallWindowYBeforeIme == null) smallWindowYBeforeIme = window.attributes.y
            // The window becomes 184dp high with its bottom 8dp above the keyboard top, never
            // above 0. For example, at density 3 (552px and 24px) and keyboardTop 1420, y = 844.
            val compactHeight = dp(IME_WINDOW_HEIGHT_DP)
            val compactTop = (keyboardTop - compactHeight - dp(8)).coerceAtLeast(0)
            val compactWidth = (resources.displayMetrics.widthPixels * WINDOW_WIDTH_RATIO).toInt()
            // Attributes are written only when width, height or y differ, so repeated layout
            // passes with the same keyboard cause no window update.
            window.attributes.also { attributes ->
                if (attributes.width != compactWidth || attributes.height != compactHeight ||
                    attributes.y != compactTop
                ) {
                    attributes.width = compactWidth
                    attributes.height = compactHeight
                    attributes.y = compactTop
                    window.attributes = attributes
                }
            }
        } else {
            // Restores width, wrapped height and the saved y, then rerenders so the normal spacing
            // and panels return. If nothing was saved, the window was never shrunk and is left as
            // it is.
            val original = smallWindowYBeforeIme
            if (original != null) {
                smallWindowYBeforeIme = null
                window.attributes = window.attributes.apply {
                    width = (resources.displayMetrics.widthPixels * WINDOW_WIDTH_RATIO).toInt()
                    height = WindowManager.LayoutParams.WRAP_CONTENT
                    y = original
                }
                renderWindowState(root)
            }
        }
    }

    /**
     * Binds the idle input row. The command field, the left button and the right button each
     * change role with voice mode and current text, and updateIdleInputUi keeps their labels in
     * step.
     */
    private fun bindIdleInput(root: View) {
        val commandInput = root.findViewById<EditText>(R.id.et_ai_workflow_command)
        val addInputView = root.findViewById<TextView>(R.id.btn_ai_workflow_add)
        val inputActionView = root.findViewById<ImageButton>(R.id.btn_ai_workflow_input_action)
        commandInput.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Typing closes the tool panel, and every text change refreshes the button labels.
                if (!s.isNullOrBlank() && moreToolsVisible) setMoreToolsVisible(root, false)
                updateIdleInputUi(root)
            }
            override fun afterTextChanged(s: Editable?) {}
        })
        commandInput.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND && commandInput.text.isNotBlank()) {
                submitIdleCommand(commandInput); true
            } else false
        }

        // Outside voice mode the listener returns false, so editing works normally. In voice mode
        // every event is consumed, so the field never takes focus or opens the keyboard. A press
        // starts recording, sliding more than 72dp up arms cancel, and release uploads or
        // discards.
        commandInput.setOnTouchListener { _, event ->
            if (!voiceInputMode) return@setOnTouchListener false
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    voiceTouchDownY = event.rawY
                    voiceGestureCancelled = false
                    showVoiceHint(root, cancelled = false)
                    startVoiceRecording(root)
                }
                MotionEvent.ACTION_MOVE -> {
                    val shouldCancel = event.rawY < voiceTouchDownY - dp(72)
                    if (voiceGestureCancelled != shouldCancel) {
                        voiceGestureCancelled = shouldCancel
                        showVoiceHint(root, shouldCancel)
                    }
                }
                MotionEvent.ACTION_UP -> {
                    if (voiceGestureCancelled) cancelVoiceRecording(root) else uploadVoiceRecording(root)
                }
                MotionEvent.ACTION_CANCEL -> cancelVoiceRecording(root)
            }
            true
        }
        // The left button closes what is open in priority order: voice mode first, then the typed
        // text, otherwise it toggles the tool panel. This matches its "×" or "+" label.
        addInputView.setOnClickListener {
            if (voiceInputMode) exitVoiceInputMode(root, requestKeyboardFocus = false)
            else if (commandInput.text.isNotBlank()) commandInput.setText("")
            else setMoreToolsVisible(root, !moreToolsVisible)
        }
        inputActionView.setOnClickListener {
            // The right button switches from voice mode back to the keyboard, sends typed text, or
            // with empty text requests voice input.
            when {
                voiceInputMode -> exitVoiceInputMode(root, requestKeyboardFocus = true)
                commandInput.text.isNotBlank() -> submitIdleCommand(commandInput)
                else -> requestVoiceInputMode(root)
            }
        }
    }

    /**
     * Each tool starts planning with a localized prompt and a fixed workflow id; the device tool
     * instead closes the panel and opens the device panel when the host is MainActivity. The two
     * prompt shortcuts repeat the find-device and publish tools.
     */
    private fun bindMoreTools(root: View) {
        root.findViewById<View>(R.id.tool_ai_workflow_find_device).setOnClickListener {
            requestSmallWindowWorkflow(
                root,
                getString(R.string.ai_assistant_tool_find_device),
                workflowId = "activate_device_v1"
            )
        }
        root.findViewById<View>(R.id.tool_ai_workflow_create).setOnClickListener {
            requestSmallWindowWorkflow(
                root,
                getString(R.string.ai_assistant_tool_create_prompt),
                workflowId = "create_program_v1"
            )
        }
        root.findViewById<View>(R.id.tool_ai_workflow_publish).setOnClickListener {
            requestSmallWindowWorkflow(
                root,
                getString(R.string.ai_assistant_tool_publish_prompt),
                workflowId = "publish_program_v1"
            )
        }
        root.findViewById<View>(R.id.tool_ai_workflow_device).setOnClickListener {
            setMoreToolsVisible(root, false)
            (activity as? MainActivity)?.openAiDevicePanel()
        }

        root.findViewById<View>(R.id.prompt_ai_workflow_find_device).setOnClickListener {
            requestSmallWindowWorkflow(root, getString(R.string.ai_assistant_tool_find_device), workflowId = "activate_device_v1")
        }
        root.findViewById<View>(R.id.prompt_ai_workflow_publish).setOnClickListener {
            requestSmallWindowWorkflow(root, getString(R.string.ai_assistant_tool_publish_prompt), workflowId = "publish_program_v1")
        }
    }

    private fun setMoreToolsVisible(root: View, visible: Boolean) {
        // Tools are never shown while a task is active
        moreToolsVisible = visible && !requireArguments().getBoolean(ARG_TASK_ACTIVE, true)
        // The label refresh follows, because the add button's label depends on whether the panel
        // is open.
        root.findViewById<View>(R.id.layout_ai_workflow_more_tools).visibility =
            if (moreToolsVisible) View.VISIBLE else View.GONE
        updateIdleInputUi(root)
    }

    private fun requestSmallWindowWorkflow(
        root: View,
        text: String,
        workflowId: String? = null
    ) {
        // Nothing happens without an activity. mainActivity may be null when the host is another
        // activity, and hostActivity is passed either way. The coroutine runs in the view's
        // lifecycle scope, so destroying the view cancels planning; a previous plan is cancelled
        // first.
        val activity = activity ?: return
        val mainActivity = activity as? MainActivity
        setMoreToolsVisible(root, false)
        mobilePlanJob?.cancel()
        showPlanningState(root)
        mobilePlanJob = viewLifecycleOwner.lifecycleScope.launch {
            runSmallWindowWorkflow(
                message = text,
                workflowId = workflowId,
                dialog = this@AiWorkflowOverlayDialog,
                mainActivity = mainActivity,
                hostActivity = activity
            )
        }
    }

    /**
     * Hides the keyboard in several ways: focus moves to the root, soft input is set to always
     * hidden, the IME inset is hidden, and the input manager is called with the token read from
     * the field. The window is then forced out of keyboard-compact size before the planning state
     * is written and rendered.
     */
    private fun showPlanningState(root: View) {
        val commandInput = root.findViewById<EditText>(R.id.et_ai_workflow_command)
        val token = commandInput.windowToken
        root.isFocusableInTouchMode = true
        root.requestFocus()
        commandInput.clearFocus()
        dialog?.window?.apply {
            setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING or
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
            )
            WindowCompat.getInsetsController(this, decorView).hide(WindowInsetsCompat.Type.ime())
        }
        context?.getSystemService(InputMethodManager::class.java)?.hideSoftInputFromWindow(token, 0)
        // Called directly rather than waiting for the debounced layout listener, so the window
        // returns to full size in the same pass.
        updateSmallWindowForIme(root, keyboardVisible = false, keyboardTop = 0)
        arguments?.apply {
            putString(ARG_TITLE, IDLE_TITLE)
            putString(ARG_STATUS, PLANNING_STATUS)
            putInt(ARG_CURRENT_STEP, 0)
            putInt(ARG_TOTAL_STEPS, 0)
            putInt(ARG_STEP_TIMEOUT_SECONDS, 0)
            putBoolean(ARG_TASK_ACTIVE, false)
            putBoolean(ARG_PLANNING, true)
            putBoolean(ARG_SHOW_COMPLETION, false)
            putString(ARG_TERMINAL_MESSAGE, "")
        }
        commandInput.setText("")
        commandInput.clearFocus()
        renderWindowState(root)
    }

    private fun updateIdleInputUi(root: View) {
        // Does nothing while a task is active or the flag is missing, because the running view
        // hides these controls.
        if (requireArguments().getBoolean(ARG_TASK_ACTIVE, true)) return
        val commandInput = root.findViewById<EditText>(R.id.et_ai_workflow_command)
        val addInputView = root.findViewById<TextView>(R.id.btn_ai_workflow_add)
        val inputActionView = root.findViewById<ImageButton>(R.id.btn_ai_workflow_input_action)
        val hasInput = commandInput.text.isNotBlank()
        // "+" appears only when there is nothing to close: no voice mode, no text and no open
        // panel; otherwise the label is "×".
        addInputView.text = if (!voiceInputMode && !hasInput && !moreToolsVisible) "+" else "×"
        // Icon priority is voice mode (keyboard icon), then typed text (send icon), then the
        // microphone.
        when {
            voiceInputMode -> {
                commandInput.hint = getString(R.string.ai_assistant_voice_input_hint)
                inputActionView.setImageResource(R.drawable.ic_ai_input_keyboard)
                inputActionView.contentDescription = getString(R.string.ai_assistant_keyboard_input)
            }
            hasInput -> {
                commandInput.hint = getString(R.string.ai_assistant_input_hint)
                inputActionView.setImageResource(R.drawable.ic_ai_input_send)
                inputActionView.contentDescription = getString(R.string.send)
            }
            else -> {
                commandInput.hint = getString(R.string.ai_assistant_input_hint)
                inputActionView.setImageResource(R.drawable.ic_ai_input_microphone)
                inputActionView.contentDescription = getString(R.string.ai_assistant_voice_input)
            }
        }
    }

    /**
     * Without microphone permission this asks through the fragment's own requestPermissions, so
     * the answer arrives in onRequestPermissionsResult under REQUEST_RECORD_AUDIO.
     */
    private fun requestVoiceInputMode(root: View) {
        setMoreToolsVisible(root, false)
        if (ContextCompat.checkSelfPermission(requireContext(), Manifest.permission.RECORD_AUDIO) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            enterVoiceInputMode(root)
        } else {
            requestPermissions(arrayOf(Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
        }
    }

    /**
     * Turns the field into a centred, non-focusable button and clears any typed text, so the
     * refreshed buttons show the voice-mode icons.
     */
    private fun enterVoiceInputMode(root: View) {
        val commandInput = root.findViewById<EditText>(R.id.et_ai_workflow_command)
        voiceInputMode = true
        commandInput.clearFocus()
        commandInput.isFocusable = false
        commandInput.isFocusableInTouchMode = false
        commandInput.isCursorVisible = false
        commandInput.gravity = Gravity.CENTER
        commandInput.setText("")
        updateIdleInputUi(root)
    }

    internal fun exitVoiceInputMode(root: View, requestKeyboardFocus: Boolean) {
        // Any recording still in progress is discarded, so leaving voice mode never uploads.
        if (isVoiceRecording) voiceRecorder?.discard()
        isVoiceRecording = false
        hideVoiceHint(root)
        voiceInputMode = false
        val commandInput = root.findViewById<EditText>(R.id.et_ai_workflow_command)
        commandInput.apply {
            isFocusable = true
            isFocusableInTouchMode = true
            isCursorVisible = true
            gravity = Gravity.CENTER_VERTICAL
        }
        updateIdleInputUi(root)
        // The keyboard request is posted after requestFocus. The window is switched to an
        // always-visible soft input state before showSoftInput is called.
        if (requestKeyboardFocus) {
            commandInput.requestFocus()
            commandInput.post {
                dialog?.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE or
                        WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING
                )
                context?.getSystemService(InputMethodManager::class.java)
                    ?.showSoftInput(commandInput, InputMethodManager.SHOW_IMPLICIT)
            }
        }
    }

    private fun startVoiceRecording(root: View) {
        // A repeated press while recording is ignored. A new press cancels any upload still
        // running and reuses the existing recorder or creates one.
        if (isVoiceRecording) return
        voiceUploadJob?.cancel()
        val recorder = voiceRecorder ?: AiWavRecorder(requireContext()).also {
            voiceRecorder = it
        }
        // start returns a Result. On failure the status shows the error, or a generic unavailable
        // message, and isVoiceRecording stays false, so the following release only hides the hint.
        recorder.start().onFailure { error ->
            hideVoiceHint(root)
            root.findViewById<TextView>(R.id.tv_ai_workflow_status).text =
                error.message ?: getString(R.string.ai_assistant_voice_unavailable)
            return
        }
        isVoiceRecording = true
        root.findViewById<TextView>(R.id.tv_ai_workflow_status).text =
            getString(R.string.ai_assistant_voice_start)
    }

    private fun uploadVoiceRecording(root: View) {
        // A release without an active recording only hides the hint.
        if (!isVoiceRecording) {
            hideVoiceHint(root)
            return
        }
        isVoiceRecording = false
        // The recorder is dropped after stopping, so the next press builds a new one. A null file
        // means nothing is uploaded.
        val file = voiceRecorder?.stop()
        voiceRecorder = null
        if (file == null) {
            hideVoiceHint(root)
            return
        }
        root.findViewById<TextView>(R.id.tv_ai_workflow_voice_hold_hint).apply {
            text = getString(R.string.ai_assistant_voice_processing)
            visibility = View.VISIBLE
        }
        root.findViewById<TextView>(R.id.tv_ai_workflow_status).text =
            getString(R.string.ai_assistant_voice_processing)
        // This call resolves to the three-argument uploadVoiceRecording that takes the dialog, not
        // to this method. It runs in the view lifecycle scope, so destroying the view cancels the
        // upload.
        voiceUploadJob = viewLifecycleOwner.lifecycleScope.launch {
            uploadVoiceRecording(this@AiWorkflowOverlayDialog, file, root)
        }
    }

    private fun cancelVoiceRecording(root: View) {
        // Cancels both a running upload and a recording in progress, leaving voice mode itself on.
        voiceUploadJob?.cancel()
        voiceRecorder?.discard()
        voiceRecorder = null
        isVoiceRecording = false
        hideVoiceHint(root)
    }

    private fun showVoiceHint(root: View, cancelled: Boolean) {
        root.findViewById<TextView>(R.id.tv_ai_workflow_voice_hold_hint).apply {
            // The release-to-send text is formatted with a fixed argument; the cancel text
            // replaces it while the finger is above the cancel line.
            text = if (cancelled) getString(R.string.ai_assistant_voice_release_to_cancel)
            else getString(R.string.ai_assistant_voice_release_to_send, "||| |||")
            visibility = View.VISIBLE
        }
    }

    internal fun hideVoiceHint(root: View) {
        root.findViewById<View>(R.id.tv_ai_workflow_voice_hold_hint).visibility = View.GONE
    }

    @Suppress("OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Only this dialog's microphone request is handled, and only while the view exists.
        if (requestCode != REQUEST_RECORD_AUDIO) return
        val root = view ?: return
        // An empty result array, as when the request is interrupted, is treated as denied and
        // shows the denied message.
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            enterVoiceInputMode(root)
        } else {
            root.findViewById<TextView>(R.id.tv_ai_workflow_status).text =
                getString(R.string.ai_assistant_voice_permission_denied)
        }
    }

    private fun submitIdleCommand(commandInput: EditText) {
        // Trimmed text that is empty only moves focus back to the field. Otherwise the command is
        // planned as free text with no workflow id.
        val command = commandInput.text.toString().trim()
        if (command.isEmpty()) {
            commandInput.requestFocus()
            return
        }
        requestSmallWindowWorkflow(requireView(), command, workflowId = null)
    }

    private fun switchToFloatingWindow() {
        // A running task (or a missing flag) drops to the compact strip; an idle window is
        // dismissed, and onDismiss may then show the idle ball.
        if (requireArguments().getBoolean(ARG_TASK_ACTIVE, true)) {
            replaceWindow(compact = true)
        } else {
            dismiss()
        }
    }

    /**
     * Reached from a tap on the compact strip; it reopens the full window through the same
     * replacement path.
     */
    private fun switchToSmallWindow() {
        replaceWindow(compact = false)
    }

    private fun replaceWindow(compact: Boolean) {
        // Does nothing once the state is saved. The current position is first saved under this
        // mode's keys. The target mode's last position is then copied into ARG_WINDOW_X/Y, or
        // POSITION_UNSET if that mode was never shown, so onStart uses its default.
        val manager = parentFragmentManager
        if (manager.isStateSaved) return
        saveWindowPosition(dialog?.window)
        val newArguments = Bundle(requireArguments()).apply {
            remove(ARG_AUTO_START_WORKFLOW_ID)
            remove(ARG_AUTO_START_MESSAGE)
            putBoolean(ARG_COMPACT, compact)
            // Each mode restores its own last position
            if (compact) {
                putInt(ARG_WINDOW_X, getInt(ARG_COMPACT_WINDOW_X, POSITION_UNSET))
                putInt(ARG_WINDOW_Y, getInt(ARG_COMPACT_WINDOW_Y, POSITION_UNSET))
            } else {
                putInt(ARG_WINDOW_X, getInt(ARG_SMALL_WINDOW_X, POSITION_UNSET))
                putInt(ARG_WINDOW_Y, getInt(ARG_SMALL_WINDOW_Y, POSITION_UNSET))
            }
        }
        // Running-workflow values are refreshed from the workflow run before the copy is handed
        // over, so the new window does not show stale step data.
        synchronizeWorkflowPresentation(newArguments)
        replacementRequested = true
        // dismissNow removes this instance synchronously, so the tag lookup below sees the state
        // after removal. A new overlay is shown only if no fragment still holds TAG.
        dismissNow()
        if (manager.findFragmentByTag(TAG) != null) return
        AiWorkflowOverlayDialog().apply {
            arguments = newArguments
        }.showNow(manager, TAG)
    }

    /**
     * Changes the arguments only for an unfinished workflow with a current step. It writes the
     * running flags, step numbers, the step's guide text (or its label when blank), and the
     * remaining seconds, which become 0 when unavailable and so hide the countdown.
     */
    private fun synchronizeWorkflowPresentation(targetArgs: Bundle) {
        val workflow = ZC_Application.app.aiWorkflowRun.current() ?: return
        val step = workflow.currentStep ?: return
        if (workflow.completed) return
        targetArgs.apply {
            putBoolean(ARG_TASK_ACTIVE, true)
            putBoolean(ARG_PLANNING, false)
            putBoolean(ARG_SHOW_COMPLETION, false)
            putString(ARG_TERMINAL_MESSAGE, "")
            putInt(ARG_CURRENT_STEP, workflow.currentStepNumber)
            putInt(ARG_TOTAL_STEPS, workflow.totalSteps)
            putString(ARG_STATUS, step.guideText.ifBlank { step.label })
            val remaining = (activity as? MainActivity)?.aiWorkflowRemainingSeconds ?: -1
            putInt(ARG_STEP_TIMEOUT_SECONDS, remaining.coerceAtLeast(0))
        }
    }

    /** Brings the window above the current dialog. */
    fun promoteAboveCurrentDialog() {
        if (!isAdded) return
        applyTopWindowLayer()
    }

    /** Recreates the window with the same arguments so it is shown above the current dialog. */
    fun recreateAboveCurrentDialog() {
        // Keeps the same mode and the same copied arguments. Only the window position is refreshed
        // first, and the global presentation is cleared before the synchronous dismiss and show.
        if (!isAdded) return
        val manager = parentFragmentManager
        if (manager.isStateSaved || manager.isDestroyed) return
        saveWindowPosition(dialog?.window)
        val replacementArguments = Bundle(requireArguments())
        replacementRequested = true
        clearGlobalOverlayPresentation()
        dismissNow()
        AiWorkflowOverlayDialog().apply { arguments = replacementArguments }
            .showNow(manager, TAG)
    }

    // ── Helpers ──
    private fun dp(value: Int) = (value * resources.displayMetrics.density + 0.5f).toInt()

    private fun startStepTimer(stepTimeoutSeconds: Int) {
        // Any earlier countdown is cancelled first. The countdown views appear only for a positive
        // timeout, and the ticker is posted at once, so the first value shows without waiting a
        // second.
        timerHandler.removeCallbacks(timerTicker)
        view?.findViewById<View>(R.id.layout_ai_workflow_countdown_controls)?.visibility =
            if (stepTimeoutSeconds > 0) View.VISIBLE else View.GONE
        view?.findViewById<TextView>(R.id.tv_ai_workflow_waiting)?.visibility =
            if (stepTimeoutSeconds > 0) View.VISIBLE else View.GONE
        if (stepTimeoutSeconds > 0) {
            remainingSeconds = stepTimeoutSeconds
            timerHandler.post(timerTicker)
        }
    }

    /**
     * Visible only for a running task. The standard timeout comes from MainActivity when it is the
     * host, or from AiWorkflowTiming otherwise. The three dots mark the option nearest that
     * timeout.
     */
    private fun renderWorkflowTimingControls(root: View, taskActive: Boolean) {
        root.findViewById<View>(R.id.layout_ai_workflow_timing_controls).visibility =
            if (taskActive) View.VISIBLE else View.GONE
        if (!taskActive) return

        val mainActivity = activity as? MainActivity
        val standardTimeoutMs = mainActivity?.aiWorkflowStandardTimeoutMs
            ?: AiWorkflowTiming.getStandardTimeoutMs()
        // Option closest to the current standard timeout
        val selectedIndex = WORKFLOW_TIMING_OPTIONS.indices.minByOrNull {
            kotlin.math.abs(WORKFLOW_TIMING_OPTIONS[it] - standardTimeoutMs)
        } ?: DEFAULT_WORKFLOW_TIMING_INDEX
        listOf(
            R.id.view_ai_workflow_timing_slow,
            R.id.view_ai_workflow_timing_normal,
            R.id.view_ai_workflow_timing_fast
        ).forEachIndexed { index, viewId ->
            root.findViewById<View>(viewId).setBackgroundResource(
                if (index == selectedIndex) R.drawable.bg_ai_workflow_timing_dot_active
                else R.drawable.bg_ai_workflow_timing_dot_inactive
            )
        }

        // The button is disabled while the run is paused for a deviation. Its icon and description
        // reflect the paused state from MainActivity when available, or from the application run
        // otherwise.
        root.findViewById<ImageButton>(R.id.btn_ai_workflow_pause).apply {
            isEnabled = !ZC_Application.app.aiWorkflowRun.isPausedForDeviation()
            val paused = mainActivity?.isAiWorkflowPaused()
                ?: ZC_Application.app.aiWorkflowRun.isPaused()
            setImageResource(
                if (paused) R.drawable.ic_ai_workflow_resume else R.drawable.ic_ai_workflow_pause
            )
            contentDescription = if (paused) "继续工作流" else "暂停工作流"
            setOnClickListener {
                // Without MainActivity the run is paused or resumed directly, and the ticker is
                // stopped or restarted to match.
                if (mainActivity == null) {
                    if (ZC_Application.app.aiWorkflowRun.isPaused()) {
                        ZC_Application.app.aiWorkflowRun.resume()
                        timerHandler.post(timerTicker)
                    } else {
                        ZC_Application.app.aiWorkflowRun.pause()
                        timerHandler.removeCallbacks(timerTicker)
                    }
                    renderWorkflowTimingControls(root, true)
                } else {
                    // MainActivity returns the remaining time in milliseconds; a negative value
                    // means nothing changed. Milliseconds round up to whole seconds, so 4001
                    // becomes 5. The ticker restarts only when the run is not paused and time
                    // remains.
                    val remaining = mainActivity.toggleAiWorkflowPause()
                    if (remaining >= 0) {
                        remainingSeconds = ((remaining + 999) / 1000).toInt()
                        timerHandler.removeCallbacks(timerTicker)
                        if (!mainActivity.isAiWorkflowPaused() && remaining > 0) {
                            timerHandler.post(timerTicker)
                        }
                        renderWorkflowTimingControls(root, true)
                    }
                }
            }
        }

        // Lower indexes are longer timeouts, so slowing down moves left and is disabled at index
        // 0. Both listeners capture this render's index, but each change rerenders and rebinds
        // them.
        root.findViewById<ImageButton>(R.id.btn_ai_workflow_slow_down).apply {
            isEnabled = selectedIndex > 0
            alpha = if (isEnabled) 1f else 0.35f
            setOnClickListener {
                setWorkflowTimingOption(root, (selectedIndex - 1).coerceAtLeast(0))
            }
        }
        // Speeding up moves towards the shortest timeout and is disabled at the last index.
        root.findViewById<ImageButton>(R.id.btn_ai_workflow_speed_up).apply {
            isEnabled = selectedIndex < WORKFLOW_TIMING_OPTIONS.lastIndex
            alpha = if (isEnabled) 1f else 0.35f
            setOnClickListener {
                setWorkflowTimingOption(
                    root,
                    (selectedIndex + 1).coerceAtMost(WORKFLOW_TIMING_OPTIONS.lastIndex)
                )
            }
        }
    }

    /**
     * Stores the new timeout in MainActivity when it is the host, or in AiWorkflowTiming
     * otherwise, then rerenders so the dots and button states follow.
     */
    private fun setWorkflowTimingOption(root: View, index: Int) {
        val mainActivity = activity as? MainActivity
        if (mainActivity != null) {
            mainActivity.aiWorkflowStandardTimeoutMs = WORKFLOW_TIMING_OPTIONS[index]
        } else {
            AiWorkflowTiming.setStandardTimeoutMs(WORKFLOW_TIMING_OPTIONS[index])
        }
        renderWorkflowTimingControls(root, true)
    }

    private fun setIdleFloatingVisible(visible: Boolean) {
        // Shows or hides the application's idle floating ball.
        ZC_Application.app.aiGlobalFloatingWindow.setVisible(visible)
    }

    /**
     * Sends the floating window a snapshot of the current arguments and the live window position,
     * falling back to the saved position before the window exists. It does nothing without an
     * activity, and it runs after each state change and each drag step.
     */
    private fun registerGlobalOverlayPresentation() {
        val activity = activity ?: return
        val windowParams = dialog?.window?.attributes
        ZC_Application.app.aiGlobalFloatingWindow.registerOverlayPresentation(
            activity,
            requireArguments().getBoolean(ARG_COMPACT),
            requireArguments().getBoolean(ARG_TASK_ACTIVE, false),
            requireArguments().getString(ARG_TITLE).orEmpty(),
            requireArguments().getString(ARG_STATUS).orEmpty(),
            requireArguments().getInt(ARG_CURRENT_STEP, 0),
            requireArguments().getInt(ARG_TOTAL_STEPS, 0),
            requireArguments().getInt(ARG_STEP_TIMEOUT_SECONDS, 0),
            requireArguments().getBoolean(ARG_SHOW_COMPLETION, false),
            requireArguments().getString(ARG_TERMINAL_MESSAGE).orEmpty(),
            windowParams?.x ?: requireArguments().getInt(ARG_WINDOW_X, POSITION_UNSET),
            windowParams?.y ?: requireArguments().getInt(ARG_WINDOW_Y, POSITION_UNSET)
        )
    }

    /**
     * Sets the position read by onStart and registerGlobalOverlayPresentation; values are not
     * clamped here but in onStart.
     */
    fun setRestoredWindowPosition(x: Int, y: Int) {
        arguments?.putInt(ARG_WINDOW_X, x)
        arguments?.putInt(ARG_WINDOW_Y, y)
    }

    /**
     * Also keeps the position under the current mode's own keys, so replaceWindow can restore each
     * mode separately.
     */
    private fun saveWindowPosition(window: Window?) {
        val position = window?.attributes ?: return
        setRestoredWindowPosition(position.x, position.y)
        if (requireArguments().getBoolean(ARG_COMPACT)) {
            requireArguments().putInt(ARG_COMPACT_WINDOW_X, position.x)
            requireArguments().putInt(ARG_COMPACT_WINDOW_Y, position.y)
        } else {
            requireArguments().putInt(ARG_SMALL_WINDOW_X, position.x)
            requireArguments().putInt(ARG_SMALL_WINDOW_Y, position.y)
        }
    }

    /**
     * Returns 0 when the floating window is docked left, or the screen width minus the compact
     * width otherwise. For example, at 1080px and density 3, 1080 - 840 gives 240.
     */
    private fun compactWindowDockX(): Int {
        val floatingWindow = ZC_Application.app.aiGlobalFloatingWindow
        return if (floatingWindow.isDockedLeft()) 0
        else (resources.displayMetrics.widthPixels - dp(COMPACT_WINDOW_WIDTH_DP)).coerceAtLeast(0)
    }

    /**
     * The compact root must be a LinearLayout, otherwise the cast throws. The bubble is moved to
     * be the first child when docked left and the last child otherwise, so it sits on the docked
     * edge.
     */
    private fun configureCompactDockLayout(root: View) {
        val docksLeft = ZC_Application.app.aiGlobalFloatingWindow.isDockedLeft()
        val content = root as LinearLayout
        val bubble = root.findViewById<View>(R.id.btn_ai_workflow_bubble)
        content.removeView(bubble)
        content.addView(bubble, if (docksLeft) 0 else content.childCount)
        val barrage = root.findViewById<View>(R.id.layout_ai_workflow_barrage)
        val layoutParams = barrage.layoutParams as LinearLayout.LayoutParams
        // The bubble sits on the docked side; margins are swapped to match
        layoutParams.marginStart = dp(if (docksLeft) 8 else 12)
        layoutParams.marginEnd = dp(if (docksLeft) 12 else 8)
        barrage.layoutParams = layoutParams
    }

    /**
     * Returns false without an activity; otherwise returns the floating window's own result, which
     * onDismiss uses to decide on restoring the ball.
     */
    private fun clearGlobalOverlayPresentation(): Boolean {
        val activity = activity ?: return false
        return ZC_Application.app.aiGlobalFloatingWindow.clearOverlayPresentation(activity)
    }

    companion object {
        const val TAG = "AiWorkflowOverlayDialog"
        /**
         * Matched in onRequestPermissionsResult to pick out this dialog's microphone request.
         */
        private const val REQUEST_RECORD_AUDIO = 912
        /**
         * Argument keys for the display state that every show and render method reads and writes.
         */
        private const val ARG_TITLE = "title"
        private const val ARG_STATUS = "status"
        private const val ARG_CURRENT_STEP = "current_step"
        private const val ARG_PLANNING = "planning"
        private const val ARG_TOTAL_STEPS = "total_steps"
        private const val ARG_COMPACT = "compact"
        private const val ARG_STEP_TIMEOUT_SECONDS = "step_timeout_seconds"
        private const val ARG_TASK_ACTIVE = "task_active"
        private const val ARG_SHOW_COMPLETION = "show_completion"
        private const val ARG_WINDOW_X = "window_x"
        private const val ARG_WINDOW_Y = "window_y"
        /**
         * Per-mode position keys; replaceWindow copies one pair into ARG_WINDOW_X/Y for the mode
         * being opened.
         */
        private const val ARG_COMPACT_WINDOW_X = "compact_window_x"
        private const val ARG_COMPACT_WINDOW_Y = "compact_window_y"
        private const val ARG_SMALL_WINDOW_X = "small_window_x"
        private const val ARG_SMALL_WINDOW_Y = "small_window_y"
        private const val ARG_TERMINAL_MESSAGE = "terminal_message"
        private const val ARG_AUTO_START_WORKFLOW_ID = "auto_start_workflow_id"
        private const val ARG_AUTO_START_MESSAGE = "auto_start_message"
        /**
         * Marks an axis with no saved position; onStart and replaceWindow compare against it
         * before using a coordinate.
         */
        private const val POSITION_UNSET = Int.MIN_VALUE
        /**
         * Index of the middle (5000 ms) option, used only if the options array were empty.
         */
        private const val DEFAULT_WORKFLOW_TIMING_INDEX = 1
        private const val COMPACT_WINDOW_WIDTH_DP = 280
        private const val COMPACT_WINDOW_HEIGHT_DP = 76
        private const val IDLE_CONTENT_SPACE_DP = 84
        private const val IME_PROMPT_SPACE_DP = 28
        private const val IME_WINDOW_HEIGHT_DP = 184
        private const val IME_LAYOUT_SETTLE_MS = 100L
        /**
         * Fractions of the screen: window width, and the default top position for each mode.
         */
        private const val WINDOW_WIDTH_RATIO = 0.84f
        private const val SMALL_WINDOW_INITIAL_Y_RATIO = 0.60f
        private const val COMPACT_INITIAL_Y_RATIO = 0.60f
        private const val MIN_WINDOW_HEIGHT_DP = 220
        private const val IDLE_TITLE = "AI助手"
        private const val IDLE_STATUS = "请描述你的需求..."
        private const val PLANNING_STATUS = "已收到，正在规划..."
        /**
         * Ordered from slowest to fastest, matching the slow, normal and fast dots in
         * renderWorkflowTimingControls.
         */
        private val WORKFLOW_TIMING_OPTIONS = longArrayOf(10_000L, 5_000L, 3_000L)

        private const val TOP_WINDOW_TYPE = 1005

        /** The overlay shown under [TAG] in [manager], while it is added. */
        @JvmStatic
        fun findAttached(manager: FragmentManager): AiWorkflowOverlayDialog? =
            (manager.findFragmentByTag(TAG) as? AiWorkflowOverlayDialog)?.takeIf { it.isAdded }

        /**
         * A full, idle window with every state key set explicitly, so nothing relies on the render
         * methods' defaults.
         */
        @JvmStatic
        fun newIdleInstance(): AiWorkflowOverlayDialog {
            return AiWorkflowOverlayDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, IDLE_TITLE)
                    putString(ARG_STATUS, IDLE_STATUS)
                    putInt(ARG_CURRENT_STEP, 0)
                    putInt(ARG_TOTAL_STEPS, 0)
                    putBoolean(ARG_COMPACT, false)
                    putInt(ARG_STEP_TIMEOUT_SECONDS, 0)
                    putBoolean(ARG_TASK_ACTIVE, false)
                    putBoolean(ARG_PLANNING, false)
                    putBoolean(ARG_SHOW_COMPLETION, false)
                    putString(ARG_TERMINAL_MESSAGE, "")
                }
            }
        }

        /**
         * Idle instance that opens showing the completion message; blank inputs fall back to
         * default title and message texts.
         */
        @JvmStatic
        fun newCompletedInstance(title: String?, completionMessage: String?): AiWorkflowOverlayDialog {
            return newIdleInstance().apply {
                requireArguments().apply {
                    putString(ARG_TITLE, title.orEmpty().ifBlank { IDLE_TITLE })
                    putString(ARG_STATUS, "任务已完成")
                    putBoolean(ARG_SHOW_COMPLETION, true)
                    putString(
                        ARG_TERMINAL_MESSAGE,
                        completionMessage.orEmpty().ifBlank { "任务已完成" }
                    )
                }
            }
        }

        /**
         * Shows the disabled planning view from the start; no planning is launched by this factory
         * alone.
         */
        @JvmStatic
        fun newPlanningInstance(): AiWorkflowOverlayDialog {
            return newIdleInstance().apply {
                requireArguments().apply {
                    putString(ARG_STATUS, PLANNING_STATUS)
                    putBoolean(ARG_PLANNING, true)
                }
            }
        }

        /**
         * Also carries an auto-start request, which onViewCreated consumes once to launch the
         * given workflow.
         */
        @JvmStatic
        fun newWorkflowPlanningInstance(
            message: String,
            workflowId: String
        ): AiWorkflowOverlayDialog {
            return newPlanningInstance().apply {
                requireArguments().apply {
                    putString(ARG_AUTO_START_MESSAGE, message)
                    putString(ARG_AUTO_START_WORKFLOW_ID, workflowId)
                }
            }
        }

        /**
         * Builds a running instance. currentStep and totalSteps must be positive, otherwise
         * renderWindowState turns it into the idle view.
         */
        @JvmStatic
        @JvmOverloads
        fun newInstance(
            title: String,
            status: String,
            currentStep: Int,
            totalSteps: Int,
            compact: Boolean = false,
            stepTimeoutSeconds: Int = 0
        ): AiWorkflowOverlayDialog {
            return AiWorkflowOverlayDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_TITLE, title)
                    putString(ARG_STATUS, status)
                    putInt(ARG_CURRENT_STEP, currentStep)
                    putInt(ARG_TOTAL_STEPS, totalSteps)
                    putBoolean(ARG_COMPACT, compact)
                    putInt(ARG_STEP_TIMEOUT_SECONDS, stepTimeoutSeconds)
                    putBoolean(ARG_TASK_ACTIVE, true)
                    putBoolean(ARG_PLANNING, false)
                    putBoolean(ARG_SHOW_COMPLETION, false)
                    putString(ARG_TERMINAL_MESSAGE, "")
                }
            }
        }
    }
}
