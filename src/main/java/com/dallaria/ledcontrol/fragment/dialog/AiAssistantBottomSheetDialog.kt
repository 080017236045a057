/*
 * Shows the AI assistant chat as a large bottom sheet. Typed text, voice transcripts, quick
 * prompts and tapped action chips all lead to sendMessage, loadKnowledgeCategories or
 * requestMobileWorkflow, which call AiServiceClient and draw the replies into views built in code.
 * Each reply runs under a generation number: beginReply increments replyGeneration and sets
 * awaitingReply, and finishReply clears the busy state only if no newer reply has started since.
 * Chat entries are kept in a list in the companion object, so they outlive this fragment and are
 * replayed into new views by restoreChatHistory. Workflow requests dismiss the sheet and hand over
 * to AiWorkflowOverlayDialog or MainActivity, while a global-layout listener keeps the sheet's
 * height and offset in step with the soft keyboard.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.animation.ValueAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.Window
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.widget.NestedScrollView
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.ai.AiActionAnchorRegistry
import com.dallaria.ledcontrol.ai.AiActionDispatcher
import com.dallaria.ledcontrol.ai.AiActionHandler
import com.dallaria.ledcontrol.ai.AiActionResult
import com.dallaria.ledcontrol.ai.AiWorkflowHomeNavigator
import com.dallaria.ledcontrol.ai.AiWorkflowProtocolResolver
import com.dallaria.ledcontrol.ai.AiWorkflowTiming
import com.dallaria.ledcontrol.ai.CallbackActionHandler
import com.dallaria.ledcontrol.ai.SendTextActionHandler
import com.dallaria.ledcontrol.ai.WorkflowPlan
import com.dallaria.ledcontrol.app.ZC_Application
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONArray
import java.util.Locale

/**
 * Uses the InputBottomSheetDialog theme through getTheme and is normally created with newInstance,
 * which puts an optional first message into the arguments.
 */
class AiAssistantBottomSheetDialog : BottomSheetDialogFragment() {

    /**
     * These views are bound in onViewCreated. Methods that may run before that or after teardown
     * (updateInputModeUi, hideVoiceHoldHint, stopVoiceHoldAnimation, clearVoiceProgressStatus,
     * onRequestPermissionsResult) check isInitialized first.
     */
    private lateinit var statusView: TextView
    private lateinit var messagesLayout: LinearLayout
    private lateinit var inputView: EditText
    private lateinit var scrollView: NestedScrollView
    private lateinit var headerMenu: View
    private lateinit var morePanel: View
    private lateinit var toolList: View
    private lateinit var promptList: View
    private lateinit var deviceTools: View
    private lateinit var toolboxTools: View
    private lateinit var addButton: ImageButton
    private lateinit var primaryActionButton: ImageButton
    private lateinit var voiceHoldHint: TextView
    private lateinit var backButton: TextView
    private lateinit var minimizeButton: ImageButton
    private lateinit var actionHint: View
    /**
     * Captured in onCreateDialog so layout and keyboard code can reach the dialog window.
     */
    private var bottomSheetDialog: BottomSheetDialog? = null
    /**
     * The Material sheet container, found only in the show listener; until then the layout helpers
     * skip sizing the sheet.
     */
    private var bottomSheet: View? = null
    private var contentView: View? = null
    /**
     * The text view of the bot reply currently being filled. renderAnswer, renderStructuredAnswer
     * and the thinking animation all write into whatever this points to.
     */
    private var answerBubble: TextView? = null
    private var answerContainer: LinearLayout? = null
    /**
     * The chip area of the bot reply in progress. appendBotMessage sets it only for streaming
     * messages, and renderStructuredAnswer rebuilds it.
     */
    private var answerActionsContainer: LinearLayout? = null
    /**
     * Answer-source tag of the reply in progress, updated by renderStructuredAnswer once the final
     * response arrives.
     */
    private var answerSourceView: TextView? = null
    /**
     * Position in chatHistory of the bot entry that the current reply rewrites. Writers check it
     * against chatHistory.indices because a reset can empty the list in between.
     */
    private var answerHistoryIndex: Int? = null
    /**
     * Coroutine of the current chat or knowledge-category request; a new request cancels the
     * previous one.
     */
    private var chatJob: Job? = null
    /**
     * The confirmation dialog while it is showing. It is used to block a second copy and to
     * dismiss it in onDestroyView.
     */
    private var clearHistoryDialog: Dialog? = null
    /**
     * True from beginReply until the matching finishReply. While set, input is disabled and most
     * entry points return at once.
     */
    private var awaitingReply = false
    /**
     * Increases on every beginReply and in onDestroyView. Coroutines keep the value they started
     * with, and only the one that still matches may stop the animation or clear awaitingReply.
     */
    private var replyGeneration = 0L
    /**
     * Looping coroutine that animates the placeholder text in answerBubble.
     */
    private var thinkingJob: Job? = null
    /**
     * True only when the animation walks through THINKING_PHASES. With a fixed text it stays
     * false, and updateThinkingStage then ignores server stages.
     */
    private var stagedThinkingActive = false
    /**
     * Index into the phases list that the animation loop reads on each tick; it can be moved on
     * both by elapsed time and by server stages.
     */
    private var thinkingPhaseIndex = 0
    /**
     * True between a successful recorder start and the release or cancel.
     */
    private var isVoiceRecording = false
    /**
     * When true, the text field acts as a hold-to-talk surface instead of an editor.
     */
    private var voiceInputMode = false
    /**
     * Created on the first press and set back to null after stop or discard, so each press after a
     * completed recording starts a new recorder.
     */
    private var voiceRecorder: AiWavRecorder? = null
    private var voiceUploadJob: Job? = null
    private var voiceHoldAnimator: ValueAnimator? = null
    /**
     * Raw screen Y of the press. Dragging more than 56dp above it marks the gesture as cancelled.
     */
    private var voiceTouchDownY = 0f
    /**
     * Whether the current press is in the release-to-cancel state. It also stops the wave
     * animation from starting.
     */
    private var voiceGestureCancelled = false
    /**
     * Decor view that currently holds imeLayoutListener, kept so the same listener can be removed
     * from the same tree later.
     */
    private var imeObserverRoot: View? = null
    private var imeLayoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    /**
     * Coroutine that fetches a workflow plan when the plan is shown inside the chat instead of in
     * the overlay.
     */
    private var mobilePlanJob: Job? = null
    /**
     * Set just before this sheet dismisses itself to hand off to the overlay, so onDismiss does
     * not bring back the floating assistant button.
     */
    private var switchingToSmallWindow = false

    /**
     * Routes tapped AiActions through three handlers in order: one bound to sendQuickQuestion, one
     * that sends the listed UI behaviors to handleLocalUiAction, and one that sends
     * open_knowledge_category to showKnowledgeQuestions. The dispatcher is built lazily on its
     * first use in handleAiAction.
     */
    private val actionDispatcher: AiActionDispatcher by lazy {
        AiActionDispatcher(
            listOf<AiActionHandler>(
                SendTextActionHandler(::sendQuickQuestion),
                CallbackActionHandler(
                    setOf(
                        "open_upload",
                        "open_upload_then_send",
                        "open_device_list",
                        "open_select_device",
                        "open_device_panel",
                        "open_bind_device",
                        "activate_device",
                        "device_wake_sleep",
                        "device_reboot",
                        "publish_program",
                        "create_program",
                        "demo_upload",
                        "demo_create",
                        "demo_release"
                    ),
                    ::handleLocalUiAction
                ),
                CallbackActionHandler(
                    setOf("open_knowledge_category"),
                    ::showKnowledgeQuestions
                )
            )
        )
    }

    /**
     * Sets the window type, keeps the dialog, and leaves sheet setup to the show listener, because
     * the design_bottom_sheet view can only be looked up once the dialog is showing.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        dialog.window?.setType(TOP_WINDOW_TYPE)
        bottomSheetDialog = dialog
        dialog.setOnShowListener {
            dialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)?.let { sheet ->
                bottomSheet = sheet
                // onViewCreated has already run at this point, so this call sizes the sheet and
                // repeats the header styling.
                applyLargeWindowLayout()
                // ADJUST_RESIZE lets the window shrink for the keyboard; updateLargeWindowForIme
                // then checks whether it really shrank before moving the sheet up.
                dialog.window?.setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                )
                // A second call for the same decor view returns early, so this and the posted call
                // in onViewCreated register only one listener.
                observeLargeWindowIme()
            }
        }
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.dialog_ai_assistant, container, false)
    }

    /**
     * Binds the views, wires every listener, replays saved history, starts a health check and,
     * once only, sends any initial message from the arguments.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        contentView = view
        statusView = view.findViewById(R.id.tv_ai_status)
        messagesLayout = view.findViewById(R.id.layout_ai_messages)
        inputView = view.findViewById(R.id.et_ai_message)
        // A single-line field with the SEND action makes the keyboard's action key go through the
        // editor listener below instead of adding a new line.
        inputView.setSingleLine(true)
        inputView.imeOptions = EditorInfo.IME_ACTION_SEND
        scrollView = view.findViewById(R.id.scroll_ai_message)
        headerMenu = view.findViewById(R.id.layout_ai_header_menu)
        morePanel = view.findViewById(R.id.layout_ai_more_panel)
        toolList = view.findViewById(R.id.layout_ai_tool_list)
        promptList = view.findViewById(R.id.scroll_ai_prompt_list)
        deviceTools = view.findViewById(R.id.layout_ai_device_tools)
        toolboxTools = view.findViewById(R.id.layout_ai_toolbox_tools)
        addButton = view.findViewById(R.id.btn_ai_add)
        primaryActionButton = view.findViewById(R.id.btn_ai_send)
        voiceHoldHint = view.findViewById(R.id.tv_ai_voice_hold_hint)
        backButton = view.findViewById(R.id.btn_ai_back)
        minimizeButton = view.findViewById(R.id.btn_ai_minimize)
        actionHint = view.findViewById(R.id.tv_ai_action_hint)
        backButton.setOnClickListener { dismiss() }
        minimizeButton.setOnClickListener {
            switchToSmallWindow()
        }
        // The header menu is a simple visibility toggle; sendMessage and the reset entry hide it
        // again.
        view.findViewById<View>(R.id.btn_ai_menu).setOnClickListener {
            headerMenu.visibility = if (headerMenu.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        view.findViewById<View>(R.id.tv_ai_reset).setOnClickListener {
            headerMenu.visibility = View.GONE
            showClearHistoryConfirmation()
        }
        primaryActionButton.setOnClickListener { handlePrimaryInputAction() }
        addButton.setOnClickListener { handleSecondaryInputAction() }
        bindMorePanelActions(view)
        // Runs on every edit so the add and send icons follow whether the field is blank.
        inputView.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateInputModeUi()
            }

            override fun afterTextChanged(s: Editable?) = Unit
        })
        // While a reply is pending, every touch is swallowed so the field cannot be changed. In
        // keyboard mode, touches pass through to normal editing. In voice mode, the field becomes
        // a press-and-hold recorder.
        inputView.setOnTouchListener { _, event ->
            if (awaitingReply) {
                return@setOnTouchListener true
            }
            if (!voiceInputMode) {
                return@setOnTouchListener false
            }
            when (event.actionMasked) {
                MotionEvent.ACTION_DOWN -> {
                    // The reference point for the drag-up-to-cancel check, and a new press clears
                    // any earlier cancel state.
                    voiceTouchDownY = event.rawY
                    voiceGestureCancelled = false
                    showVoiceHoldHint(false)
                    startVoiceRecording()
                }
                MotionEvent.ACTION_MOVE -> {
                    // Example: at density 3, dp(56) is 168px. A press at rawY 1500 becomes
                    // cancelled once the finger goes above 1332, and is armed again if it moves
                    // back below.
                    val shouldCancel = event.rawY < voiceTouchDownY - dp(56)
                    // The hint changes only when the state flips, so the wave animation is not
                    // restarted on every move event.
                    if (voiceGestureCancelled != shouldCancel) {
                        voiceGestureCancelled = shouldCancel
                        showVoiceHoldHint(shouldCancel)
                    }
                }
                // On release, a cancelled gesture throws the audio away; otherwise the audio is
                // uploaded for transcription.
                MotionEvent.ACTION_UP -> {
                    if (voiceGestureCancelled) {
                        cancelVoiceRecording()
                    } else {
                        uploadVoiceRecording()
                    }
                }
                // A gesture cancelled by the system, such as a parent taking over the touch,
                // discards the recording.
                MotionEvent.ACTION_CANCEL -> cancelVoiceRecording()
            }
            // Returning true in voice mode keeps the EditText from taking focus or opening the
            // keyboard.
            true
        }
        inputView.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEND) {
                sendMessage()
                true
            } else {
                false
            }
        }
        // Sets the first icon and hint before any text or state change has happened.
        updateInputModeUi()
        // Rebuilds the message list from the shared history, or shows the greeting if the history
        // is empty.
        restoreChatHistory()
        (activity as? MainActivity)?.setAiAssistantFloatingVisible(false)
        // Before the dialog is first shown, bottomSheet is still null, so this pass only styles
        // the header and the content background.
        applyLargeWindowLayout()
        // Posted so the dialog window's decor view is ready; if there is no dialog window, the
        // activity's decor view is observed instead.
        view.post { observeLargeWindowIme() }
        // The status line shows the health result until a later action replaces it.
        checkHealth()
        // A blank or missing argument counts as no initial message.
        val initialMessage = arguments?.getString(ARG_INITIAL_MESSAGE)?.takeIf { it.isNotBlank() }
        if (initialMessage != null) {
            // Removed so that recreating the view does not send the same message a second time.
            arguments?.remove(ARG_INITIAL_MESSAGE)
            // Posted so the field is laid out first; sendMessage reads its text from the field, so
            // the message is put there before sending.
            inputView.post {
                inputView.setText(initialMessage)
                inputView.setSelection(initialMessage.length)
                sendMessage()
            }
        }
    }

    /**
     * Incrementing replyGeneration turns every pending finishReply into a no-op. The chat, plan
     * and voice jobs are stopped, and the confirmation dialog is closed. chatHistory is kept for
     * the next view.
     */
    override fun onDestroyView() {
        replyGeneration++
        awaitingReply = false
        // The global-layout listener refers to this fragment's views, so it is removed before
        // those views go away.
        stopObservingLargeWindowIme()
        chatJob?.cancel()
        mobilePlanJob?.cancel()
        stopThinkingAnimation()
        cancelVoiceRecording()
        voiceInputMode = false
        clearHistoryDialog?.dismiss()
        clearHistoryDialog = null
        super.onDestroyView()
    }

    /**
     * Shows the floating assistant button again only on a plain dismissal, not during a hand-off
     * to the overlay and not while an overlay fragment is already attached.
     */
    override fun onDismiss(dialog: DialogInterface) {
        if (!switchingToSmallWindow &&
            parentFragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") == null
        ) {
            (activity as? MainActivity)?.setAiAssistantFloatingVisible(true)
        }
        super.onDismiss(dialog)
    }

    /**
     * Leaves if the fragment state is already saved, because showNow would then throw, or if an
     * overlay is already attached. The check is repeated after the synchronous dismissNow before
     * the idle overlay is shown.
     */
    private fun switchToSmallWindow() {
        val fragmentManager = parentFragmentManager
        if (fragmentManager.isStateSaved ||
            fragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") != null
        ) {
            return
        }
        // Set before dismissNow so onDismiss, whenever it runs, sees that this is a hand-off.
        switchingToSmallWindow = true
        (activity as? MainActivity)?.setAiAssistantFloatingVisible(false)
        dismissNow()
        if (!fragmentManager.isStateSaved &&
            fragmentManager.findFragmentByTag("AiWorkflowOverlayDialog") == null
        ) {
            AiWorkflowOverlayDialog.newIdleInstance()
                .showNow(fragmentManager, "AiWorkflowOverlayDialog")
        }
    }

    /**
     * Tool entries fall into four groups: start a mobile workflow with a fixed prompt and workflow
     * id, open a MainActivity screen, switch between tool sub-panels, or send a fixed question or
     * prompt as a chat message.
     */
    private fun bindMorePanelActions(view: View) {
        view.findViewById<View>(R.id.tool_ai_upload).setOnClickListener {
            // Both the prompt and the workflow id are passed; requestMobileWorkflow still accepts
            // a blank prompt as long as the id is set.
            requestMobileWorkflow(
                getString(R.string.ai_assistant_tool_find_device),
                "activate_device_v1"
            )
        }
        view.findViewById<View>(R.id.tool_ai_create).setOnClickListener {
            requestMobileWorkflow(
                getString(R.string.ai_assistant_tool_create_prompt),
                "create_program_v1"
            )
        }
        view.findViewById<View>(R.id.tool_ai_publish).setOnClickListener {
            requestMobileWorkflow(
                getString(R.string.ai_assistant_tool_publish_prompt),
                "publish_program_v1"
            )
        }
        view.findViewById<View>(R.id.tool_ai_device).setOnClickListener { showDeviceTools() }
        view.findViewById<View>(R.id.tool_ai_box).setOnClickListener { showToolboxTools() }
        view.findViewById<View>(R.id.tool_ai_device_list).setOnClickListener {
            hideMorePanel()
            (activity as? MainActivity)?.openAiDeviceList()
        }
        view.findViewById<View>(R.id.tool_ai_wake_sleep).setOnClickListener {
            hideMorePanel()
            (activity as? MainActivity)?.openAiScreenToggle()
        }
        view.findViewById<View>(R.id.tool_ai_reboot).setOnClickListener {
            hideMorePanel()
            (activity as? MainActivity)?.openAiRebootDevice()
        }
        view.findViewById<View>(R.id.tool_ai_device_back).setOnClickListener { showRootTools() }
        view.findViewById<View>(R.id.tool_ai_toolbox_features).setOnClickListener {
            // Sends this literal question through the normal chat path.
            sendQuickQuestion("你有什么功能")
        }
        view.findViewById<View>(R.id.tool_ai_toolbox_create).setOnClickListener {
            requestMobileWorkflow(
                getString(R.string.ai_assistant_tool_create_prompt),
                "create_program_v1"
            )
        }
        view.findViewById<View>(R.id.tool_ai_toolbox_back).setOnClickListener { showRootTools() }
        view.findViewById<View>(R.id.prompt_ai_opening).setOnClickListener {
            sendQuickQuestion(getString(R.string.ai_assistant_prompt_opening))
        }
        view.findViewById<View>(R.id.prompt_ai_knowledge).setOnClickListener {
            loadKnowledgeCategories()
        }
        view.findViewById<View>(R.id.prompt_ai_clear).setOnClickListener {
            hideMorePanel()
            showClearHistoryConfirmation()
        }
        view.findViewById<View>(R.id.prompt_ai_quick_album).setOnClickListener {
            sendQuickQuestion(getString(R.string.ai_assistant_prompt_quick_album))
        }
    }

    /**
     * Opening the panel always goes back to the root tool list, so a sub-panel left open earlier
     * does not come back.
     */
    private fun toggleMorePanel() {
        if (morePanel.visibility == View.VISIBLE) {
            hideMorePanel()
        } else {
            showRootTools()
            morePanel.visibility = View.VISIBLE
            updateInputModeUi()
        }
    }

    /**
     * Also goes back to the root tools and refreshes the input bar, because the add button's icon
     * depends on whether the panel is visible.
     */
    private fun hideMorePanel() {
        morePanel.visibility = View.GONE
        showRootTools()
        updateInputModeUi()
    }

    /**
     * Root state: the tool list and the prompt list are visible together, and both sub-panels are
     * hidden.
     */
    private fun showRootTools() {
        toolList.visibility = View.VISIBLE
        promptList.visibility = View.VISIBLE
        deviceTools.visibility = View.GONE
        toolboxTools.visibility = View.GONE
    }

    /**
     * Device sub-panel replaces the root lists; its back entry calls showRootTools.
     */
    private fun showDeviceTools() {
        toolList.visibility = View.GONE
        promptList.visibility = View.GONE
        deviceTools.visibility = View.VISIBLE
        toolboxTools.visibility = View.GONE
    }

    /**
     * Toolbox sub-panel, handled the same way as the device panel.
     */
    private fun showToolboxTools() {
        toolList.visibility = View.GONE
        promptList.visibility = View.GONE
        deviceTools.visibility = View.GONE
        toolboxTools.visibility = View.VISIBLE
    }

    /**
     * The add button has three roles, checked in this order: leave voice mode, clear the typed
     * text, or toggle the more panel. This matches the icon chosen in updateInputModeUi.
     */
    private fun handleSecondaryInputAction() {
        if (awaitingReply) return
        if (voiceInputMode) {
            exitVoiceInputMode(requestKeyboardFocus = false)
        } else if (inputView.text.isNotBlank()) {
            inputView.setText("")
        } else {
            toggleMorePanel()
        }
    }

    /**
     * In voice mode the primary button goes back to the keyboard and opens it. With text it sends.
     * Otherwise it asks for voice mode, which may first show the microphone permission prompt.
     */
    private fun handlePrimaryInputAction() {
        if (awaitingReply) return
        when {
            voiceInputMode -> exitVoiceInputMode(requestKeyboardFocus = true)
            inputView.text.isNotBlank() -> sendMessage()
            else -> requestVoiceInputMode()
        }
    }

    /**
     * Central refresh for the input bar's enabled state, icons, descriptions and hint. It returns
     * early until the buttons are bound.
     */
    private fun updateInputModeUi() {
        if (!::primaryActionButton.isInitialized) return
        // All three controls are disabled while a reply is pending, and both buttons are dimmed to
        // 45% opacity as a visible cue.
        inputView.isEnabled = !awaitingReply
        primaryActionButton.isEnabled = !awaitingReply
        addButton.isEnabled = !awaitingReply
        primaryActionButton.alpha = if (awaitingReply) 0.45f else 1f
        addButton.alpha = if (awaitingReply) 0.45f else 1f
        val hasText = inputView.text.isNotBlank()
        // Shows the close icon whenever voice mode, typed text or the open panel gives the add
        // button a cancel role.
        addButton.setImageResource(
            if (voiceInputMode || hasText || morePanel.visibility == View.VISIBLE) {
                R.drawable.ic_ai_input_close
            } else {
                R.drawable.ic_ai_input_add
            }
        )
        addButton.contentDescription = getString(
            if (voiceInputMode || hasText || morePanel.visibility == View.VISIBLE) R.string.cancel else R.string.ai_assistant_more_actions
        )
        // The order matters: a pending reply overrides voice mode, and voice mode overrides the
        // has-text state.
        when {
            awaitingReply -> {
                inputView.hint = getString(R.string.ai_assistant_answering)
                primaryActionButton.setImageResource(R.drawable.ic_ai_input_send)
                primaryActionButton.contentDescription = getString(R.string.ai_assistant_answering)
            }
            voiceInputMode -> {
                inputView.hint = getString(R.string.ai_assistant_voice_input_hint)
                primaryActionButton.setImageResource(R.drawable.ic_ai_input_keyboard)
                primaryActionButton.contentDescription = getString(R.string.ai_assistant_keyboard_input)
            }
            hasText -> {
                inputView.hint = getString(R.string.ai_assistant_input_hint)
                primaryActionButton.setImageResource(R.drawable.ic_ai_input_send)
                primaryActionButton.contentDescription = getString(R.string.send)
            }
            else -> {
                inputView.hint = getString(R.string.ai_assistant_input_hint)
                primaryActionButton.setImageResource(R.drawable.ic_ai_input_microphone)
                primaryActionButton.contentDescription = getString(R.string.ai_assistant_voice_input)
            }
        }
    }

    /**
     * Uses the fragment's requestPermissions, so the answer comes back to
     * onRequestPermissionsResult below with REQUEST_RECORD_AUDIO.
     */
    private fun requestVoiceInputMode() {
        if (awaitingReply) return
        val granted = ContextCompat.checkSelfPermission(
            requireContext(),
            android.Manifest.permission.RECORD_AUDIO
        ) == PackageManager.PERMISSION_GRANTED
        if (granted) {
            enterVoiceInputMode()
        } else {
            requestPermissions(arrayOf(android.Manifest.permission.RECORD_AUDIO), REQUEST_RECORD_AUDIO)
        }
    }

    /**
     * Makes the field unfocusable and hides its cursor, centers it and empties it so the hint
     * reads as a press-to-talk label. Any typed text is lost.
     */
    private fun enterVoiceInputMode() {
        if (awaitingReply) return
        voiceInputMode = true
        inputView.clearFocus()
        inputView.isFocusable = false
        inputView.isFocusableInTouchMode = false
        inputView.isCursorVisible = false
        inputView.gravity = Gravity.CENTER
        inputView.setText("")
        updateInputModeUi()
    }

    /**
     * Stops any recording or upload first, then makes the field editable again. The keyboard
     * request is posted to run after focus settles, and it is skipped if a reply has started or
     * the view is gone.
     */
    private fun exitVoiceInputMode(requestKeyboardFocus: Boolean) {
        cancelVoiceRecording()
        voiceInputMode = false
        inputView.isFocusable = true
        inputView.isFocusableInTouchMode = true
        inputView.isCursorVisible = true
        inputView.gravity = Gravity.CENTER_VERTICAL
        updateInputModeUi()
        if (requestKeyboardFocus) {
            inputView.requestFocus()
            inputView.post {
                if (!awaitingReply && view != null) {
                    val imm = context?.getSystemService(InputMethodManager::class.java)
                    imm?.showSoftInput(inputView, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    /**
     * Ignores repeat presses, and cancels an earlier transcription so an old transcript cannot
     * overwrite a new one. If start fails, the recorder's message is shown and isVoiceRecording
     * stays false, so the release reports no match.
     */
    private fun startVoiceRecording() {
        if (awaitingReply || isVoiceRecording) return
        voiceUploadJob?.cancel()
        voiceUploadJob = null
        // A recorder left over from a failed start is reused; otherwise a new one is created.
        val recorder = voiceRecorder ?: AiWavRecorder(requireContext()).also { voiceRecorder = it }
        val result = recorder.start()
        if (result.isFailure) {
            hideVoiceHoldHint()
            statusView.text = result.exceptionOrNull()?.message ?: getString(R.string.ai_assistant_voice_unavailable)
            return
        }
        isVoiceRecording = true
        statusView.text = getString(R.string.ai_assistant_voice_start)
        startVoiceHoldAnimation()
    }

    /**
     * A release without an active recording, for example after a failed start, only reports no
     * match. A null file from stop() is handled the same way.
     */
    private fun uploadVoiceRecording() {
        if (!isVoiceRecording) {
            hideVoiceHoldHint()
            statusView.text = getString(R.string.ai_assistant_voice_no_match)
            return
        }
        isVoiceRecording = false
        val file = voiceRecorder?.stop()
        voiceRecorder = null
        stopVoiceHoldAnimation()
        if (file == null) {
            hideVoiceHoldHint()
            statusView.text = getString(R.string.ai_assistant_voice_no_match)
            return
        }
        voiceHoldHint.text = getString(R.string.ai_assistant_voice_processing)
        voiceHoldHint.visibility = View.VISIBLE
        statusView.text = getString(R.string.ai_assistant_voice_processing)
        // Tied to the view's lifecycle, so destroying the view cancels transcription along with
        // everything else.
        voiceUploadJob = viewLifecycleOwner.lifecycleScope.launch {
            val result = AiServiceClient.speechToText(file)
            // Cleared before exitVoiceInputMode below, which calls cancelVoiceRecording; if it
            // were still set, that call would cancel this running coroutine.
            voiceUploadJob = null
            hideVoiceHoldHint()
            result.fold(
                onSuccess = { transcript ->
                    val recognized = transcript.trim()
                    if (recognized.isBlank()) {
                        statusView.text = getString(R.string.ai_assistant_voice_no_match)
                    } else {
                        // The field leaves voice mode before the transcript goes in, so the text
                        // can be edited and sent like typed input rather than sent automatically.
                        if (voiceInputMode) {
                            exitVoiceInputMode(requestKeyboardFocus = false)
                        }
                        inputView.setText(recognized)
                        inputView.setSelection(recognized.length)
                        statusView.text = ""
                    }
                },
                onFailure = { error ->
                    statusView.text = error.message ?: getString(R.string.ai_assistant_voice_no_match)
                }
            )
        }
    }

    /**
     * Every field is cleared or reset here, so this method is called from teardown, keyboard
     * switching and cancelled gestures without extra checks.
     */
    private fun cancelVoiceRecording() {
        voiceUploadJob?.cancel()
        voiceUploadJob = null
        voiceRecorder?.discard()
        voiceRecorder = null
        isVoiceRecording = false
        hideVoiceHoldHint()
        clearVoiceProgressStatus()
    }

    /**
     * Clears the status line only when it shows one of the two voice-progress strings, so error
     * and health messages stay visible.
     */
    private fun clearVoiceProgressStatus() {
        if (!::statusView.isInitialized) return
        val current = statusView.text.toString()
        if (current == getString(R.string.ai_assistant_voice_start) ||
            current == getString(R.string.ai_assistant_voice_processing)
        ) {
            statusView.text = ""
        }
    }

    /**
     * The cancelled state stops the wave and shows the release-to-cancel text. Otherwise it shows
     * the first frame and restarts the wave, which does nothing unless a recording is active.
     */
    private fun showVoiceHoldHint(cancelled: Boolean) {
        voiceHoldHint.text = if (cancelled) {
            stopVoiceHoldAnimation()
            getString(R.string.ai_assistant_voice_release_to_cancel)
        } else {
            getString(R.string.ai_assistant_voice_release_to_send, VOICE_WAVE_FRAMES.first())
        }
        voiceHoldHint.visibility = View.VISIBLE
        if (!cancelled) {
            startVoiceHoldAnimation()
        }
    }

    private fun hideVoiceHoldHint() {
        stopVoiceHoldAnimation()
        if (::voiceHoldHint.isInitialized) {
            voiceHoldHint.visibility = View.GONE
        }
    }

    /**
     * Loops an index from 0 to the last frame every 700ms, forever, until cancelled. Each update
     * puts that frame into the release-to-send text and alternates the opacity. Example: index 2
     * shows the third frame at full opacity, and index 3 shows the fourth frame at 0.72.
     */
    private fun startVoiceHoldAnimation() {
        if (!isVoiceRecording || voiceGestureCancelled) return
        stopVoiceHoldAnimation()
        voiceHoldAnimator = ValueAnimator.ofInt(0, VOICE_WAVE_FRAMES.lastIndex).apply {
            duration = 700
            repeatCount = ValueAnimator.INFINITE
            interpolator = LinearInterpolator()
            addUpdateListener { animator ->
                val frame = VOICE_WAVE_FRAMES[animator.animatedValue as Int]
                voiceHoldHint.text = getString(R.string.ai_assistant_voice_release_to_send, frame)
                voiceHoldHint.alpha = if ((animator.animatedValue as Int) % 2 == 0) 1f else 0.72f
            }
            start()
        }
    }

    /**
     * Opacity goes back to 1 so the next hint or processing text is not left dimmed on an odd
     * frame.
     */
    private fun stopVoiceHoldAnimation() {
        voiceHoldAnimator?.cancel()
        voiceHoldAnimator = null
        if (::voiceHoldHint.isInitialized) {
            voiceHoldHint.alpha = 1f
        }
    }

    /**
     * Only the first result is read because only one permission is requested. The denial text is
     * shown only if the views exist.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_RECORD_AUDIO) return
        if (grantResults.firstOrNull() == PackageManager.PERMISSION_GRANTED) {
            enterVoiceInputMode()
        } else if (::statusView.isInitialized) {
            statusView.text = getString(R.string.ai_assistant_voice_permission_denied)
        }
    }

    /**
     * Styles the header and background, dims what is behind, and sizes the sheet to
     * calculateSheetHeight. It then fixes the sheet expanded and not draggable, so the user cannot
     * swipe it down to collapse it. The posted step clears any horizontal offset and applies the
     * keyboard adjustment after layout.
     */
    private fun applyLargeWindowLayout() {
        if (::backButton.isInitialized) {
            backButton.text = getString(R.string.back)
            minimizeButton.setImageResource(R.drawable.ic_ai_switch_small)
            minimizeButton.contentDescription = "切换小窗"
            actionHint.visibility = View.VISIBLE
        }
        contentView?.setBackgroundResource(R.drawable.bg_ai_bottom_sheet)
        bottomSheetDialog?.apply {
            setCanceledOnTouchOutside(true)
            window?.apply {
                addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
                attributes = attributes.apply {
                    dimAmount = 0.32f
                }
            }
        }
        bottomSheet?.let { sheet ->
            sheet.layoutParams = sheet.layoutParams.apply {
                width = ViewGroup.LayoutParams.MATCH_PARENT
                height = calculateSheetHeight()
            }
            sheet.elevation = 0f
            sheet.requestLayout()
            BottomSheetBehavior.from(sheet).apply {
                peekHeight = calculateSheetHeight()
                state = BottomSheetBehavior.STATE_EXPANDED
                skipCollapsed = true
                isDraggable = false
            }
            sheet.post {
                sheet.translationX = 0f
                updateLargeWindowForIme()
            }
        }
    }

    /**
     * Watches the dialog's decor view, or the activity's if there is no dialog window. If the same
     * root is already observed, it returns early; otherwise it removes any old listener first so
     * only one is attached. The posted call brings the sheet up to date at once.
     */
    private fun observeLargeWindowIme() {
        val root = bottomSheetDialog?.window?.decorView ?: activity?.window?.decorView ?: return
        if (imeObserverRoot === root && imeLayoutListener != null) return
        stopObservingLargeWindowIme()
        imeObserverRoot = root
        imeLayoutListener = ViewTreeObserver.OnGlobalLayoutListener {
            updateLargeWindowForIme()
        }.also { listener ->
            root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        }
        root.post { updateLargeWindowForIme() }
    }

    /**
     * A ViewTreeObserver that is no longer alive throws on removal, so removal is skipped in that
     * case. The fields are cleared either way so the next observe starts fresh.
     */
    private fun stopObservingLargeWindowIme() {
        val root = imeObserverRoot
        val listener = imeLayoutListener
        if (root != null && listener != null && root.viewTreeObserver.isAlive) {
            root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        }
        imeObserverRoot = null
        imeLayoutListener = null
    }

    /**
     * Keyboard height is the screen height minus the bottom of the visible frame, and never below
     * 0. It counts as a keyboard only while the input has focus and the gap is more than 120dp.
     * Example at density 3 with a 2400px screen and the visible frame ending at 1500: the keyboard
     * is 900px, more than 360px, so the available height is 1500. That is above the 1080px floor,
     * and the target height becomes min(2160, 1500) = 1500.
     */
    private fun updateLargeWindowForIme() {
        val sheet = bottomSheet ?: return
        val rootView = bottomSheetDialog?.window?.decorView ?: return
        val visibleFrame = Rect()
        rootView.getWindowVisibleDisplayFrame(visibleFrame)
        val screenHeight = resources.displayMetrics.heightPixels
        val keyboardHeight = (screenHeight - visibleFrame.bottom).coerceAtLeast(0)
        val imeVisible = inputView.hasFocus() && keyboardHeight > dp(120)
        val availableHeight = (screenHeight - if (imeVisible) keyboardHeight else 0)
            .coerceAtLeast(dp(360))
        val targetHeight = calculateSheetHeight().coerceAtMost(availableHeight)
        // The listener fires on every global layout, so the sheet is re-laid out only when the
        // height really changes; this keeps its own requestLayout from causing endless passes.
        if (sheet.layoutParams.height != targetHeight) {
            sheet.layoutParams = sheet.layoutParams.apply {
                height = targetHeight
            }
            sheet.requestLayout()
        }
        BottomSheetBehavior.from(sheet).peekHeight = targetHeight
        // 窗口已因键盘缩小时不再上移，仅在窗口仍接近全屏高度时用 translation 让出键盘区域。
        val windowShrunk = rootView.height < screenHeight - dp(80)
        // Example at density 3: dp(80) is 240px. If the decor view is still 2400px tall, the
        // window has not shrunk and the sheet moves up by the full 900px. If the resize has
        // already made it 1500px, the offset stays 0.
        sheet.translationY = if (imeVisible && !windowShrunk) -keyboardHeight.toFloat() else 0f
    }

    /**
     * Only updates the status line. The request runs in the view's lifecycle scope, and a failure
     * without a message shows "unknown".
     */
    private fun checkHealth() {
        statusView.text = getString(R.string.ai_assistant_health_checking)
        viewLifecycleOwner.lifecycleScope.launch {
            val result = AiServiceClient.healthCheck()
            statusView.text = result.fold(
                onSuccess = { getString(R.string.ai_assistant_health_ok) },
                onFailure = { getString(R.string.ai_assistant_health_failed, it.message ?: "unknown") }
            )
        }
    }

    /**
     * Uses beginReply so input stays locked while the server session resets. Local history and
     * views are cleared only if the reset succeeds, and a divider and a new greeting then start
     * the new session. finishReply in finally releases the lock even on failure or cancellation,
     * if this reset is still the current one.
     */
    private fun resetSession() {
        if (voiceInputMode) exitVoiceInputMode(requestKeyboardFocus = false)
        chatJob?.cancel()
        // chatJob is cancelled just before this, but its finally block runs later; by then
        // beginReply has already raised the generation, so that stale finishReply does nothing.
        val generation = beginReply()
        stopThinkingAnimation()
        // Dropping these references means a late update has no old bubble or tag to write into.
        answerBubble = null
        answerSourceView = null
        answerHistoryIndex = null
        statusView.text = getString(R.string.ai_assistant_health_checking)
        viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = AiServiceClient.resetSession()
                if (result.isSuccess) {
                    chatHistory.clear()
                    messagesLayout.removeAllViews()
                    appendSessionDivider()
                    appendGreetingMessage()
                }
                statusView.text = result.fold(
                    onSuccess = { getString(R.string.ai_assistant_reset_ok) },
                    onFailure = { getString(R.string.ai_assistant_reset_failed, it.message ?: "unknown") }
                )
            } finally {
                finishReply(generation)
            }
        }
    }

    /**
     * Builds a small confirmation dialog in code and allows only one at a time. Confirming closes
     * it and calls resetSession, and cancelling just closes it. Its window gets the same raised
     * type as the sheet so it appears above it, and its width is fixed at 310dp after show.
     */
    private fun showClearHistoryConfirmation() {
        if (!isAdded) return
        if (clearHistoryDialog?.isShowing == true) return

        val content = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(dp(20), dp(22), dp(20), dp(14))
            background = GradientDrawable().apply {
                setColor(Color.WHITE)
                cornerRadius = dp(12).toFloat()
            }
        }
        content.addView(TextView(requireContext()).apply {
            text = "清除聊天记录"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#182033"))
            textSize = 16f
            setTypeface(typeface, Typeface.BOLD)
        })
        content.addView(TextView(requireContext()).apply {
            text = "确认清除当前所有聊天记录？清除后将创建一个新的会话。"
            gravity = Gravity.CENTER
            setTextColor(Color.parseColor("#475569"))
            textSize = 12f
            setLineSpacing(dp(4).toFloat(), 1f)
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dp(12)
                bottomMargin = dp(20)
            }
        })
        val actionRow = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER_VERTICAL
            orientation = LinearLayout.HORIZONTAL
        }
        val dialog = Dialog(requireContext())
        val cancelButton = createClearHistoryAction(
            text = "取消",
            backgroundColor = Color.parseColor("#F1F5F9"),
            textColor = Color.parseColor("#475569")
        ) { dialog.dismiss() }
        val confirmButton = createClearHistoryAction(
            text = "清除",
            backgroundColor = Color.parseColor("#EF4444"),
            textColor = Color.WHITE
        ) {
            dialog.dismiss()
            resetSession()
        }
        actionRow.addView(cancelButton, LinearLayout.LayoutParams(0, dp(44), 1f))
        actionRow.addView(confirmButton, LinearLayout.LayoutParams(0, dp(44), 1f).apply {
            marginStart = dp(10)
        })
        content.addView(actionRow)

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(content)
        dialog.setCanceledOnTouchOutside(true)
        // Clears the field only if it still points to this dialog instance.
        dialog.setOnDismissListener {
            if (clearHistoryDialog === dialog) clearHistoryDialog = null
        }
        dialog.window?.apply {
            setType(TOP_WINDOW_TYPE)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            attributes = attributes.apply {
                dimAmount = 0.5f
            }
        }
        clearHistoryDialog = dialog
        dialog.show()
        dialog.window?.setLayout(dp(310), ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    /**
     * Creates a rounded, colored text button used for the cancel and confirm actions.
     */
    private fun createClearHistoryAction(
        text: String,
        backgroundColor: Int,
        textColor: Int,
        onClick: () -> Unit
    ): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            gravity = Gravity.CENTER
            setTextColor(textColor)
            textSize = 12f
            background = GradientDrawable().apply {
                setColor(backgroundColor)
                cornerRadius = dp(6).toFloat()
            }
            setOnClickListener { onClick() }
        }
    }

    /**
     * Flow: ignore the call while busy, close the menus, and trim the text; an empty message only
     * sets a status hint. Otherwise it hides the keyboard, starts a new generation, adds the user
     * row and a streaming placeholder, and collects chat events. Delta events stop the placeholder
     * and type out new text, Status events move the thinking phase forward, Done renders the final
     * structured answer, and Error shows the message in the bubble and the status line.
     */
    private fun sendMessage() {
        if (awaitingReply) return
        headerMenu.visibility = View.GONE
        hideMorePanel()
        val message = inputView.text.toString().trim()
        if (message.isEmpty()) {
            statusView.text = getString(R.string.ai_assistant_empty_input)
            return
        }
        // Hiding the keyboard first lets the sheet grow back before the new rows are added.
        dismissKeyboardAfterSend()

        // Started before the old job is cancelled, so the old job's finishReply sees a newer
        // generation and leaves the busy state alone.
        val generation = beginReply()
        chatJob?.cancel()
        stopThinkingAnimation()
        // Clearing the field fires the text watcher; because awaitingReply is already true, the
        // bar shows the answering hint instead of the microphone icon.
        inputView.setText("")
        appendUserMessage(message)
        answerBubble = appendBotMessage(
            text = getString(R.string.ai_assistant_answering),
            streaming = true
        )
        startThinkingAnimation()
        // The placeholder bot entry was just added, so the last index is the entry this reply will
        // rewrite.
        answerHistoryIndex = chatHistory.lastIndex
        // Collects the merged streamed text; Done falls back to it when the final response text is
        // blank.
        val answer = StringBuilder()
        chatJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                statusView.text = getString(R.string.ai_assistant_answering)
                AiServiceClient.chat(message).collect { event ->
                    when (event) {
                        is AiChatEvent.Delta -> {
                            stopThinkingAnimation()
                            appendStreamingDelta(answer, event.content)
                        }
                        is AiChatEvent.Status -> {
                            updateThinkingStage(event.stage)
                        }
                        is AiChatEvent.Done -> {
                            stopThinkingAnimation()
                            renderStructuredAnswer(
                                response = event.response,
                                streamedAnswer = answer.toString()
                            )
                        }
                        is AiChatEvent.Error -> {
                            stopThinkingAnimation()
                            renderAnswer(event.message)
                            statusView.text = event.message
                        }
                    }
                }
            } finally {
                // Only the reply that is still current stops the animation, because a newer reply
                // may already own thinkingJob.
                if (generation == replyGeneration) {
                    stopThinkingAnimation()
                }
                finishReply(generation)
            }
        }
    }

    /**
     * Leaves voice mode, increments the generation, locks input, and returns the new generation
     * number for the caller to pass to finishReply.
     */
    private fun beginReply(): Long {
        if (voiceInputMode) {
            exitVoiceInputMode(requestKeyboardFocus = false)
        }
        replyGeneration++
        awaitingReply = true
        updateInputModeUi()
        return replyGeneration
    }

    /**
     * A stale generation does nothing. The UI refresh is skipped when the view is already gone.
     */
    private fun finishReply(generation: Long) {
        if (generation != replyGeneration) return
        awaitingReply = false
        if (view != null && isAdded) {
            updateInputModeUi()
        }
    }

    /**
     * Moves focus to the content view so the EditText lets go of it, switches the window to
     * always-hidden while keeping the resize mode, and hides the keyboard through both the insets
     * controller and the InputMethodManager. It then recalculates the sheet, since imeVisible
     * depends on the input having focus.
     */
    private fun dismissKeyboardAfterSend() {
        val dialog = dialog ?: return
        val window = dialog.window ?: return
        // The token is read before focus moves away; the IMM call needs it to hide the keyboard.
        val windowToken = inputView.windowToken
        contentView?.let { view ->
            view.isFocusableInTouchMode = true
            view.requestFocus()
        }
        inputView.clearFocus()
        window.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN or
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
        )
        WindowCompat.getInsetsController(window, window.decorView)
            .hide(WindowInsetsCompat.Type.ime())
        context?.getSystemService(InputMethodManager::class.java)
            ?.hideSoftInputFromWindow(windowToken, 0)
        updateLargeWindowForIme()
    }

    /**
     * A blank answer shows the answering placeholder instead. The matching history entry is
     * updated too, so a restored chat shows the same text.
     */
    private fun renderAnswer(answer: String) {
        val text = answer.ifBlank { getString(R.string.ai_assistant_answering) }
        answerBubble?.text = text
        answerHistoryIndex?.let { index ->
            if (index in chatHistory.indices) {
                chatHistory[index] = chatHistory[index].copy(text = text)
            }
        }
        scrollToBottom()
    }

    // initialText 为空时按 THINKING_PHASES 分阶段显示占位文案。
    private fun startThinkingAnimation(initialText: String? = null) {
        // Ticks every 420ms, cycling the dots through 1, 2, 3, 1. In staged mode it moves to the
        // next phase once 1500ms have passed, checked after each tick, so the second phase first
        // appears at the fourth tick, about 1680ms in. It stops at the last phase and loops until
        // cancelled.
        stopThinkingAnimation()
        val phases = if (initialText == null) THINKING_PHASES else listOf(initialText)
        stagedThinkingActive = initialText == null
        thinkingPhaseIndex = 0
        thinkingJob = viewLifecycleOwner.lifecycleScope.launch {
            var phaseStartedAt = System.currentTimeMillis()
            var dotCount = 1
            while (true) {
                // Reads thinkingPhaseIndex on each tick, so a jump made by updateThinkingStage
                // shows up on the next frame.
                answerBubble?.text = phases[thinkingPhaseIndex] + ".".repeat(dotCount)
                dotCount = if (dotCount == 3) 1 else dotCount + 1
                delay(420)
                if (stagedThinkingActive &&
                    thinkingPhaseIndex < phases.lastIndex &&
                    System.currentTimeMillis() - phaseStartedAt >= THINKING_PHASE_DURATION_MS
                ) {
                    thinkingPhaseIndex += 1
                    phaseStartedAt = System.currentTimeMillis()
                }
            }
        }
    }

    // 按服务端返回的阶段推进思考动画，阶段只前进不后退。
    private fun updateThinkingStage(stage: String?) {
        if (!stagedThinkingActive) return
        // A null or unknown stage returns early and leaves the phase as it is. Example:
        // "knowledge_answer" received at phase 0 jumps to 2, and a later "intent" keeps it at 2.
        val target = when (stage?.lowercase(Locale.ROOT)) {
            "start", "intent" -> 0
            "knowledge_retrieve" -> 1
            "knowledge_answer" -> 2
            "general_chat", "suggestions" -> 3
            else -> return
        }
        thinkingPhaseIndex = maxOf(thinkingPhaseIndex, target)
    }

    /**
     * Resets the index and the staged flag so server stages are ignored until the next start.
     */
    private fun stopThinkingAnimation() {
        thinkingJob?.cancel()
        thinkingJob = null
        thinkingPhaseIndex = 0
        stagedThinkingActive = false
    }

    /**
     * The text comes from the response, or from the streamed text if that is blank, or from the
     * answering placeholder if both are blank. The chip area is rebuilt from scratch and hidden
     * when there is nothing to show. The history entry is rewritten with every field, so a
     * restored chat draws the same chips and source tag.
     */
    private fun renderStructuredAnswer(
        response: AiChatResponse,
        streamedAnswer: String = ""
    ) {
        val answerText = response.text.ifBlank { streamedAnswer }.ifBlank {
            getString(R.string.ai_assistant_answering)
        }
        answerBubble?.text = answerText
        updateAnswerSourceTag(answerSourceView, response.answerSource)
        answerActionsContainer?.let { container ->
            container.removeAllViews()
            val hasActions = response.recommendedReplies.isNotEmpty() ||
                response.guidedNextStep != null ||
                response.suggestedActions.isNotEmpty()
            container.visibility = if (hasActions) View.VISIBLE else View.GONE
            if (response.recommendedReplies.isNotEmpty()) {
                addRecommendedReplies(container, response.recommendedReplies)
            }
            response.guidedNextStep?.let { addGuidedNextStep(container, it) }
            if (response.suggestedActions.isNotEmpty()) {
                addSuggestedActions(container, response.suggestedActionsTitle, response.suggestedActions)
            }
        }
        answerHistoryIndex?.let { index ->
            if (index in chatHistory.indices) {
                chatHistory[index] = chatHistory[index].copy(
                    text = answerText,
                    answerSource = response.answerSource,
                    recommendedReplies = response.recommendedReplies,
                    guidedNextStep = response.guidedNextStep,
                    suggestedActions = response.suggestedActions,
                    suggestedActionsTitle = response.suggestedActionsTitle
                )
            }
        }
        scrollToBottom()
    }

    /**
     * Goes through the input field so the trimming and empty check in sendMessage apply to preset
     * questions too.
     */
    private fun sendQuickQuestion(question: String) {
        if (awaitingReply) return
        inputView.setText(question)
        inputView.setSelection(question.length)
        sendMessage()
    }

    /**
     * Follows the same reply steps as sendMessage, but with a fixed user line, a category request
     * instead of chat, and the chips drawn inside the bubble.
     */
    private fun loadKnowledgeCategories() {
        if (awaitingReply) return
        dismissKeyboardAfterSend()
        val generation = beginReply()
        headerMenu.visibility = View.GONE
        hideMorePanel()
        chatJob?.cancel()
        stopThinkingAnimation()

        appendUserMessage(getString(R.string.ai_assistant_quick_knowledge))
        answerBubble = appendBotMessage(
            text = getString(R.string.ai_assistant_answering),
            streaming = true,
            actionsInBubble = true
        )
        answerHistoryIndex = chatHistory.lastIndex
        startThinkingAnimation()
        statusView.text = getString(R.string.ai_assistant_health_checking)
        chatJob = viewLifecycleOwner.lifecycleScope.launch {
            try {
                val result = AiServiceClient.knowledgeCategories()
                // A newer reply owns the animation and the status line.
                if (generation == replyGeneration) stopThinkingAnimation()
                // A failed result throws here, so control goes to the catch block below.
                val categories = result.getOrThrow()
                // Draws the categories only if this request is still the current reply and is
                // still marked as awaiting.
                if (awaitingReply && generation == replyGeneration) {
                    renderKnowledgeActions(
                        text = getString(R.string.ai_assistant_knowledge_categories),
                        actions = categories
                    )
                }
                if (generation == replyGeneration) statusView.text = getString(R.string.ai_assistant_answering)
            } catch (throwable: Throwable) {
                if (awaitingReply && generation == replyGeneration) {
                    renderAnswer("知识库分类暂时获取失败：${throwable.message ?: "unknown"}")
                }
                if (generation == replyGeneration) statusView.text = getString(
                    R.string.ai_assistant_health_failed,
                    throwable.message ?: "unknown"
                )
            } finally {
                finishReply(generation)
            }
        }
    }

    /**
     * Replaces the bubble text and rebuilds the chips with a blank title, so no header line is
     * drawn. The history entry gets the same text and actions.
     */
    private fun renderKnowledgeActions(
        text: String,
        actions: List<AiAction>
    ) {
        renderAnswer(text)
        answerActionsContainer?.let { container ->
            container.removeAllViews()
            container.visibility = if (actions.isNotEmpty()) View.VISIBLE else View.GONE
            addSuggestedActions(container, "", actions)
        }
        answerHistoryIndex?.let { index ->
            if (index in chatHistory.indices) {
                chatHistory[index] = chatHistory[index].copy(
                    text = text,
                    suggestedActions = actions,
                    suggestedActionsTitle = ""
                )
            }
        }
        scrollToBottom()
    }

    /**
     * Reads params["questions"] as a JSON array of strings; a missing or malformed value gives an
     * empty list, which returns Failed. Blank entries are dropped, so ["A","","B"] gives A and B.
     * No server call is made and the busy state is not touched.
     */
    private fun showKnowledgeQuestions(action: AiAction): AiActionResult {
        val questions = runCatching {
            JSONArray(action.params["questions"].orEmpty()).let { array ->
                List(array.length()) { index -> array.optString(index) }
                    .filter { it.isNotBlank() }
            }
        }.getOrDefault(emptyList())
        if (questions.isEmpty()) {
            return AiActionResult.Failed(getString(R.string.ai_assistant_knowledge_empty))
        }

        appendUserMessage(action.label)
        appendKnowledgeQuestions(questions)
        return AiActionResult.Handled
    }

    /**
     * Each question becomes an action with an index-based id, the question text and the send_text
     * marker, so tapping it goes through the dispatcher.
     */
    private fun appendKnowledgeQuestions(questions: List<String>) {
        val title = getString(R.string.ai_assistant_knowledge_questions)
        val actions = questions.mapIndexed { index, question ->
            AiAction(
                "knowledge_question_$index",
                question,
                question,
                "send_text"
            )
        }
        // A non-streaming message, so it also clears the answer container fields that a reply in
        // progress would write to.
        appendBotMessage(
            text = title,
            streaming = false,
            suggestedActions = actions,
            suggestedActionsTitle = "",
            actionsInBubble = true
        )
    }

    /**
     * The old views are gone, so references to the live reply are dropped. Each entry is replayed
     * with saveHistory set to false so the history is not duplicated. An empty history gets a new
     * greeting, and that greeting is saved.
     */
    private fun restoreChatHistory() {
        answerBubble = null
        answerSourceView = null
        answerHistoryIndex = null
        messagesLayout.removeAllViews()
        if (chatHistory.isEmpty()) {
            appendGreetingMessage()
            return
        }

        chatHistory.forEach { message ->
            when (message.role) {
                AiMessageRole.GREETING -> appendGreetingMessage(saveHistory = false)
                AiMessageRole.USER -> appendUserMessage(message.text, saveHistory = false)
                AiMessageRole.BOT -> appendBotMessage(
                    text = message.text,
                    streaming = false,
                    saveHistory = false,
                    answerSource = message.answerSource,
                    recommendedReplies = message.recommendedReplies,
                    guidedNextStep = message.guidedNextStep,
                    suggestedActions = message.suggestedActions,
                    suggestedActionsTitle = message.suggestedActionsTitle,
                    actionsInBubble = message.actionsInBubble
                )
                AiMessageRole.DIVIDER -> appendSessionDivider(saveHistory = false)
            }
        }
    }

    /**
     * History keeps only the greeting text. The two quick replies and the outlined workflow button
     * are rebuilt every time the greeting is drawn.
     */
    private fun appendGreetingMessage(saveHistory: Boolean = true) {
        if (saveHistory) {
            chatHistory.add(
                AiMessage(
                    role = AiMessageRole.GREETING,
                    text = getString(R.string.ai_assistant_welcome_message)
                )
            )
        }
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP or Gravity.START
            setPadding(dp(4), 0, dp(10), dp(14))
        }
        val avatarView = createAvatar(R.drawable.ic_ai_assistant)
        val contentColumn = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val msgContainer = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_ai_message_bubble)
            setPadding(dp(11), dp(10), dp(11), dp(10))
        }
        val text = TextView(requireContext()).apply {
            text = getString(R.string.ai_assistant_welcome_message)
            setTextColor(Color.parseColor("#25314F"))
            textSize = 10.5f
            setLineSpacing(dp(3).toFloat(), 1f)
            setPadding(0, 0, 0, 0)
        }
        msgContainer.addView(text)

        msgContainer.addView(TextView(requireContext()).apply {
            this.text = getString(R.string.ai_assistant_recommended_replies)
            setTextColor(Color.parseColor("#94A3B8"))
            textSize = 10f
            setPadding(0, dp(12), 0, dp(5))
        })
        addQuickTextButton(msgContainer, getString(R.string.ai_assistant_quick_intro))
        addQuickTextButton(msgContainer, getString(R.string.ai_assistant_quick_knowledge)) {
            loadKnowledgeCategories()
        }

        contentColumn.addView(msgContainer)
        contentColumn.addView(TextView(requireContext()).apply {
            this.text = getString(R.string.ai_assistant_more_actions)
            setTextColor(Color.parseColor("#94A3B8"))
            textSize = 10f
            setPadding(0, dp(10), 0, dp(5))
        })
        addOutlinedQuickButton(
            contentColumn,
            getString(R.string.ai_assistant_more_publish_to_device)
        ) {
            // The prompt text and the create_publish_program_v1 id are both sent to the workflow
            // request.
            requestMobileWorkflow(
                getString(R.string.ai_assistant_more_publish_to_device),
                "create_publish_program_v1"
            )
        }
        row.addView(avatarView)
        row.addView(contentColumn)
        messagesLayout.addView(row)
        scrollToBottom()
    }

    private fun startRandomTestPlan() {
        startWorkflowPlan(AiActionAnchorRegistry.createRandomTestPlan())
    }

    /**
     * The default click sends the button's own text as a question. All clicks are ignored while a
     * reply is pending.
     */
    private fun addQuickTextButton(
        parent: LinearLayout,
        textValue: String,
        onClick: () -> Unit = { sendQuickQuestion(textValue) }
    ) {
        parent.addView(TextView(requireContext()).apply {
            text = getString(R.string.ai_assistant_quick_prefix, textValue)
            setTextColor(Color.parseColor("#3C539E"))
            textSize = 11.5f
            setPadding(0, dp(6), 0, dp(6))
            setSelectableItemBackground(this)
            setOnClickListener {
                if (!awaitingReply) onClick()
            }
        })
    }

    /**
     * Adds a header and then one tappable row per action. The label falls back to userInput when
     * it is blank, and taps go through handleAiAction.
     */
    private fun addRecommendedReplies(
        parent: LinearLayout,
        actions: List<AiAction>
    ) {
        parent.addView(TextView(requireContext()).apply {
            text = getString(R.string.ai_assistant_recommended_replies)
            setTextColor(Color.parseColor("#94A3B8"))
            textSize = 10f
            setPadding(0, dp(12), 0, dp(5))
        })
        actions.forEach { action ->
            parent.addView(TextView(requireContext()).apply {
                val label = action.label.ifBlank { action.userInput }
                text = getString(R.string.ai_assistant_quick_prefix, label)
                setTextColor(Color.parseColor("#3C539E"))
                textSize = 11.5f
                setPadding(0, dp(5), 0, dp(5))
                setSelectableItemBackground(this)
                setOnClickListener { handleAiAction(action) }
            })
        }
    }

    /**
     * The default click starts a workflow from the button text with no workflow id.
     */
    private fun addOutlinedQuickButton(
        parent: LinearLayout,
        buttonText: String,
        onClick: () -> Unit = { requestMobileWorkflow(buttonText, null) }
    ) {
        parent.addView(TextView(requireContext()).apply {
            text = getString(R.string.ai_assistant_quick_prefix, buttonText)
            setTextColor(Color.parseColor("#3C539E"))
            textSize = 11f
            setPadding(dp(8), dp(6), dp(8), dp(6))
            setBackgroundResource(R.drawable.bg_ai_quick_action_button)
            setOnClickListener {
                if (!awaitingReply) onClick()
            }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                bottomMargin = dp(6)
            }
        })
    }

    /**
     * Draws an optional label line, then a full-width button. Unlike the other chips, the button
     * shows userInput first and falls back to the label.
     */
    private fun addGuidedNextStep(
        parent: LinearLayout,
        step: AiAction
    ) {
        if (step.label.isNotBlank()) {
            parent.addView(TextView(requireContext()).apply {
                text = step.label
                setTextColor(Color.parseColor("#3C539E"))
                textSize = 11.5f
                setPadding(0, dp(12), 0, dp(7))
            })
        }
        parent.addView(TextView(requireContext()).apply {
            text = getString(
                R.string.ai_assistant_quick_prefix,
                step.userInput.ifBlank { step.label }
            )
            setTextColor(Color.parseColor("#3C539E"))
            textSize = 12f
            gravity = Gravity.CENTER
            setPadding(dp(10), dp(8), dp(10), dp(8))
            setBackgroundResource(R.drawable.bg_ai_quick_action_button)
            setOnClickListener { handleAiAction(step) }
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        })
    }

    /**
     * A blank title draws no header. The chips go into a FlowLayout so they wrap across lines, and
     * each chip's end and bottom margins set the gap between them.
     */
    private fun addSuggestedActions(
        parent: LinearLayout,
        title: String,
        actions: List<AiAction>
    ) {
        if (title.isNotBlank()) {
            parent.addView(TextView(requireContext()).apply {
                text = title
                setTextColor(Color.parseColor("#94A3B8"))
                textSize = 10f
                setPadding(0, dp(14), 0, dp(7))
            })
        }
        FlowLayout(requireContext()).apply {
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }.also { flow ->
            actions.forEach { action ->
                flow.addView(TextView(requireContext()).apply {
                    val label = action.label.ifBlank { action.userInput }
                    text = getString(R.string.ai_assistant_quick_prefix, label)
                    setTextColor(Color.parseColor("#3C539E"))
                    textSize = 11f
                    gravity = Gravity.CENTER
                    setPadding(dp(8), dp(7), dp(8), dp(7))
                    setBackgroundResource(R.drawable.bg_ai_quick_action_button)
                    setOnClickListener { handleAiAction(action) }
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    ).apply {
                        marginEnd = dp(8)
                        bottomMargin = dp(8)
                    }
                })
            }
            parent.addView(flow)
        }
    }

    /**
     * Ignored while a reply is pending. The dispatch runs in the view's lifecycle scope. A Failed
     * result shows its message, an Unsupported result shows its behavior in the failure format,
     * and any other result changes nothing here.
     */
    private fun handleAiAction(action: AiAction) {
        if (awaitingReply) return
        viewLifecycleOwner.lifecycleScope.launch {
            when (val result = actionDispatcher.dispatch(action)) {
                is AiActionResult.Failed -> {
                    statusView.text = result.message
                }
                is AiActionResult.Unsupported -> {
                    statusView.text = getString(R.string.ai_assistant_health_failed, result.behavior)
                }
                else -> Unit
            }
        }
    }

    /**
     * Fails only if both the text and the workflow id are blank. When hosted in MainActivity and
     * the state is not saved, this sheet closes, a planning overlay appears, and the plan is
     * fetched in the activity's scope so it outlives this fragment. Otherwise the plan is fetched
     * and shown inside the chat.
     */
    private fun requestMobileWorkflow(
        message: String,
        workflowId: String? = null
    ) {
        if (awaitingReply) return
        val transcript = message.trim()
        if (transcript.isBlank() && workflowId.isNullOrBlank()) {
            statusView.text = "操作需求不能为空"
            return
        }
        val mainActivity = activity as? MainActivity
        val overlayFragmentManager = parentFragmentManager
        // 关闭大窗后由小窗展示规划进度，规划在 Activity 作用域中继续执行。
        if (mainActivity != null && !overlayFragmentManager.isStateSaved) {
            // Any earlier chat-side plan request is cancelled.
            mobilePlanJob?.cancel()
            switchingToSmallWindow = true
            hideMorePanel()
            dismissNow()
            AiWorkflowOverlayDialog.newPlanningInstance()
                .showNow(overlayFragmentManager, "AiWorkflowOverlayDialog")
            mainActivity.lifecycleScope.launch {
                // On failure the overlay is looked up again by tag, since it may have been closed,
                // and shows an error; nothing is started.
                val plan = AiServiceClient.mobileWorkflow(transcript, workflowId).getOrElse {
                    AiWorkflowOverlayDialog.findAttached(overlayFragmentManager)?.showError("获取 AI 操作流程失败")
                    return@launch
                }
                val resolvedPlan = runCatching { AiWorkflowProtocolResolver.resolve(plan) }.getOrElse { error ->
                    AiWorkflowOverlayDialog.findAttached(overlayFragmentManager)
                        ?.showError(error.message ?: "AI 工作流无法在当前版本执行")
                    return@launch
                }
                // The planning overlay is closed before MainActivity starts the resolved workflow.
                AiWorkflowOverlayDialog.findAttached(overlayFragmentManager)?.dismissNow()
                mainActivity.startAiPublishProgramWorkflow(resolvedPlan)
            }
            return
        }
        headerMenu.visibility = View.GONE
        hideMorePanel()
        mobilePlanJob?.cancel()
        // A blank message uses the workflow id as the user line.
        val userText = transcript.ifBlank { workflowId.orEmpty() }
        appendUserMessage(userText)
        answerBubble = appendBotMessage(
            text = "正在规划操作流程",
            streaming = true
        )
        answerHistoryIndex = chatHistory.lastIndex
        // A fixed text gives the single-phase, non-staged animation.
        startThinkingAnimation("正在规划操作流程")
        statusView.text = "正在生成 AI 操作流程"
        // This path does not call beginReply, so the input stays enabled while the plan is
        // fetched.
        mobilePlanJob = viewLifecycleOwner.lifecycleScope.launch {
            val plan = AiServiceClient.mobileWorkflow(transcript, workflowId)
            stopThinkingAnimation()
            plan.fold(
                onSuccess = { workflowPlan ->
                    startWorkflowPlan(workflowPlan)
                    statusView.text = "正在打开 AI 操作流程"
                },
                onFailure = { error ->
                    val errorText = "获取 AI 操作流程失败：${error.message ?: "unknown"}"
                    renderAnswer(errorText)
                    statusView.text = errorText
                }
            )
        }
    }

    /**
     * Resolves the plan first, and a resolve error only sets the status line. Without
     * MainActivity, a return-home step is added in front, the run is started on the application,
     * and the overlay shows the first step before the home navigator starts its countdown. With
     * MainActivity, this sheet is dismissed, allowing state loss, and the activity runs the plan.
     */
    private fun startWorkflowPlan(plan: WorkflowPlan) {
        runCatching {
            AiWorkflowProtocolResolver.resolve(plan)
        }.onSuccess { resolvedPlan ->
            val mainActivity = activity as? MainActivity
            if (mainActivity == null) {
                val homeActivity = requireActivity()
                val returnHomePlan = AiWorkflowProtocolResolver.prependReturnHomeStep(resolvedPlan)
                val workflowRun = ZC_Application.app.aiWorkflowRun.start(returnHomePlan)
                val step = requireNotNull(workflowRun.currentStep)
                // Rounds the step timeout up to whole seconds; for example 2500ms gives (2500 +
                // 999) / 1000 = 3.
                val timeoutSeconds = (AiWorkflowTiming.resolveTimeoutMs(step.timeoutMs) + 999L) / 1000L
                // Set before dismissNow, as in switchToSmallWindow, so onDismiss leaves the
                // floating button hidden.
                switchingToSmallWindow = true
                val fragmentManager = parentFragmentManager
                dismissNow()
                AiWorkflowOverlayDialog.newInstance(
                    "AI操作引导",
                    step.guideText,
                    workflowRun.currentStepNumber,
                    workflowRun.totalSteps,
                    stepTimeoutSeconds = timeoutSeconds.toInt()
                ).showNow(fragmentManager, "AiWorkflowOverlayDialog")
                AiWorkflowHomeNavigator.returnHomeAfterCountdown(homeActivity, step)
                return
            }
            dismissAllowingStateLoss()
            mainActivity.startAiPublishProgramWorkflow(resolvedPlan)
        }.onFailure { error ->
            statusView.text = error.message ?: "AI 工作流无法在当前版本执行"
        }
    }

    /**
     * Fails without MainActivity. Several behaviors share one screen: the upload and demo
     * behaviors open the program picker, and the workflow behaviors go to requestMobileWorkflow
     * with their workflow_id param, which may be null. Anything unlisted is Unsupported.
     */
    private fun handleLocalUiAction(action: AiAction): AiActionResult {
        val mainActivity = activity as? MainActivity
            ?: return AiActionResult.Failed("当前页面不支持执行该操作")
        return when (action.behavior) {
            "open_upload",
            "demo_create",
            "demo_upload",
            "open_upload_then_send" -> {
                mainActivity.openAiProgramPicker()
                AiActionResult.Handled
            }
            "open_device_list" -> {
                mainActivity.openAiDeviceList()
                AiActionResult.Handled
            }
            "open_select_device",
            "demo_release" -> {
                mainActivity.openAiPublishDevicePicker()
                AiActionResult.Handled
            }
            "open_device_panel",
            "open_bind_device" -> {
                mainActivity.openAiDevicePanel()
                AiActionResult.Handled
            }
            "activate_device",
            "publish_program",
            "create_program" -> {
                // The action names its workflow in params; a blank userInput falls back to the label.
                requestMobileWorkflow(action.userInput.ifBlank { action.label }, action.params["workflow_id"])
                AiActionResult.Handled
            }
            "device_reboot" -> {
                mainActivity.openAiRebootDevice()
                AiActionResult.Handled
            }
            "device_wake_sleep" -> {
                mainActivity.openAiScreenToggle()
                AiActionResult.Handled
            }
            else -> AiActionResult.Unsupported(action.behavior)
        }
    }

    /**
     * Only the part not shown yet is typed out; a chunk that adds nothing returns at once.
     */
    private suspend fun appendStreamingDelta(answer: StringBuilder, chunk: String) {
        val deltaToAppend = mergeStreamingDelta(answer.toString(), chunk)
        if (deltaToAppend.isEmpty()) return
        appendStreamingText(answer, deltaToAppend)
    }

    /**
     * Handles both true deltas and full snapshots. Example: current "Hello" and incoming "Hello
     * world" give " world". If the texts differ only in whitespace, matching ignores it. Otherwise
     * it finds the longest end of current that equals the start of incoming: "abcde" and "decf"
     * overlap on "de" and give "cf". With no overlap, the whole incoming text is added.
     */
    private fun mergeStreamingDelta(current: String, incoming: String): String {
        if (incoming.isEmpty()) return ""
        if (current.isEmpty()) return incoming

        // incoming 可能是已显示文本的完整快照，不能重复追加。
        if (incoming == current) return ""
        if (incoming.startsWith(current)) return incoming.substring(current.length)

        // 忽略空白比较，再按最大重叠合并碎片。
        val normalizedCurrent = normalizeStreamText(current)
        val normalizedIncoming = normalizeStreamText(incoming)
        // Example: current "a b" and incoming "ab" become equal once spaces are removed, so
        // nothing is added.
        if (normalizedCurrent == normalizedIncoming) return ""
        if (normalizedIncoming.startsWith(normalizedCurrent)) {
            // Example: current "a b" and incoming "ab c" normalize to "ab" and "abc". Skipping 2
            // non-space code points in "ab c" leaves " c" to add.
            return incoming.substringByNonWhitespacePrefix(
                normalizedCurrent.codePointCount(0, normalizedCurrent.length)
            )
        }

        // Tries the longest overlap first and works down, so the first match removes the most
        // repeated text.
        val maxOverlap = minOf(current.length, incoming.length)
        for (overlap in maxOverlap downTo 1) {
            if (current.regionMatches(current.length - overlap, incoming, 0, overlap)) {
                return incoming.substring(overlap)
            }
        }
        return incoming
    }

    private fun normalizeStreamText(value: String): String = value.filterNot { it.isWhitespace() }

    /**
     * Walks code points, counting only non-space ones until prefixLength is reached, and returns
     * the rest. Spaces inside the prefix are skipped, but spaces right after it are kept. Counting
     * code points matches the codePointCount used by the caller, so a surrogate pair counts once.
     */
    private fun String.substringByNonWhitespacePrefix(prefixLength: Int): String {
        var consumed = 0
        var copied = 0
        while (consumed < length && copied < prefixLength) {
            val codePoint = codePointAt(consumed)
            consumed += Character.charCount(codePoint)
            if (!Character.isWhitespace(codePoint)) {
                copied++
            }
        }
        return substring(consumed)
    }

    /**
     * Adds one code point at a time and redraws after each, waiting 18ms between them; a
     * 100-character chunk takes about 1.8 seconds. The delay also lets the chat job be cancelled
     * in the middle of a chunk.
     */
    private suspend fun appendStreamingText(answer: StringBuilder, chunk: String) {
        var index = 0
        while (index < chunk.length) {
            val codePoint = chunk.codePointAt(index)
            answer.append(Character.toChars(codePoint))
            renderAnswer(answer.toString())
            index += Character.charCount(codePoint)
            delay(STREAM_TEXT_DELAY_MS)
        }
    }

    /**
     * The divider's history entry has empty text. Two 1dp lines with equal weight fill the space
     * on either side of the label.
     */
    private fun appendSessionDivider(saveHistory: Boolean = true) {
        if (saveHistory) {
            chatHistory.add(
                AiMessage(
                    role = AiMessageRole.DIVIDER,
                    text = ""
                )
            )
        }
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            setPadding(0, dp(8), 0, dp(20))
        }
        val leftLine = View(requireContext()).apply {
            setBackgroundColor(Color.parseColor("#D8DCE6"))
        }
        val text = TextView(requireContext()).apply {
            text = getString(R.string.ai_assistant_new_session)
            setTextColor(Color.parseColor("#94A3C4"))
            textSize = 10f
            setPadding(dp(8), 0, dp(8), 0)
        }
        val rightLine = View(requireContext()).apply {
            setBackgroundColor(Color.parseColor("#D8DCE6"))
        }
        row.addView(leftLine, LinearLayout.LayoutParams(0, dp(1), 1f))
        row.addView(text)
        row.addView(rightLine, LinearLayout.LayoutParams(0, dp(1), 1f))
        messagesLayout.addView(row)
        scrollToBottom()
    }

    /**
     * A FrameLayout lets the bubble column and the avatar both sit at the top end. The 50dp end
     * margin on the column leaves room for the 32dp avatar and its 9dp margin. The edit button
     * puts this message's text back into the input.
     */
    private fun appendUserMessage(text: String, saveHistory: Boolean = true) {
        if (saveHistory) {
            chatHistory.add(
                AiMessage(
                    role = AiMessageRole.USER,
                    text = text
                )
            )
        }
        val row = FrameLayout(requireContext()).apply {
            setPadding(0, 0, dp(4), dp(14))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
        val bubbleView = createUserMessageBubble(text)
        val avatarView = createAvatar(R.drawable.ic_ai_user_avatar)
        val bubbleColumn = LinearLayout(requireContext()).apply {
            gravity = Gravity.END
            orientation = LinearLayout.VERTICAL
            layoutParams = FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.TOP or Gravity.END
            ).apply {
                marginEnd = dp(50)
            }
        }
        bubbleColumn.addView(bubbleView)
        val editButton = ImageButton(requireContext()).apply {
            setImageResource(R.drawable.ic_ai_message_edit)
            setBackgroundResource(android.R.color.transparent)
            contentDescription = "编辑此消息"
            alpha = 0.72f
            minimumWidth = 0
            minimumHeight = 0
            scaleType = ImageView.ScaleType.CENTER
            setPadding(0, 0, 0, 0)
            setOnClickListener { restoreUserMessageForEditing(text) }
            layoutParams = LinearLayout.LayoutParams(dp(18), dp(18)).apply {
                gravity = Gravity.END
                topMargin = dp(2)
            }
        }
        bubbleColumn.addView(editButton)
        avatarView.layoutParams = FrameLayout.LayoutParams(dp(32), dp(32), Gravity.TOP or Gravity.END).apply {
            marginEnd = dp(9)
        }
        row.addView(bubbleColumn)
        row.addView(avatarView)
        messagesLayout.addView(row)
        scrollToBottom()
    }

    /**
     * Replaces whatever is in the input with the old message and opens the keyboard after focus
     * settles, unless a reply has started or the view is gone.
     */
    private fun restoreUserMessageForEditing(text: String) {
        if (awaitingReply) return
        inputView.apply {
            setText(text)
            setSelection(text.length)
            requestFocus()
            post {
                if (!awaitingReply && view != null) {
                    context.getSystemService(InputMethodManager::class.java)
                        ?.showSoftInput(this, InputMethodManager.SHOW_IMPLICIT)
                }
            }
        }
    }

    /**
     * Adds a bot row and returns its text view so the caller can keep it as answerBubble. A
     * streaming message stores and shows the thinking text instead of the given text, and it also
     * becomes the target for the answer-container fields; a static message clears those fields.
     */
    private fun appendBotMessage(
        text: String,
        streaming: Boolean,
        saveHistory: Boolean = true,
        answerSource: AiAnswerSource? = null,
        recommendedReplies: List<AiAction> = emptyList(),
        guidedNextStep: AiAction? = null,
        suggestedActions: List<AiAction> = emptyList(),
        suggestedActionsTitle: String = getString(R.string.ai_assistant_more_actions),
        actionsInBubble: Boolean = false
    ): TextView {
        val displayText = if (streaming) getString(R.string.ai_assistant_thinking) else text
        if (saveHistory) {
            chatHistory.add(
                AiMessage(
                    role = AiMessageRole.BOT,
                    text = displayText,
                    answerSource = answerSource,
                    recommendedReplies = recommendedReplies,
                    guidedNextStep = guidedNextStep,
                    suggestedActions = suggestedActions,
                    suggestedActionsTitle = suggestedActionsTitle,
                    actionsInBubble = actionsInBubble
                )
            )
        }
        val row = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.TOP or Gravity.START
            setPadding(dp(4), 0, dp(42), dp(14))
        }
        val avatarView = createAvatar(R.drawable.ic_ai_assistant)
        val bubbleColumn = LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)
        }
        val bubbleContainer = createBotResponseContainer()
        val bubbleView = createBubbleText(displayText)
        val answerSourceTag = createAnswerSourceTag(answerSource)
        bubbleContainer.addView(bubbleView)
        bubbleContainer.addView(answerSourceTag)
        // Always built and filled from the given actions; whether it is attached is decided below.
        val actionsContainer = createBotActionsContainer().also { container ->
            val hasActions = recommendedReplies.isNotEmpty() ||
                guidedNextStep != null ||
                suggestedActions.isNotEmpty()
            container.visibility = if (hasActions) View.VISIBLE else View.GONE
            if (recommendedReplies.isNotEmpty()) {
                addRecommendedReplies(container, recommendedReplies)
            }
            guidedNextStep?.let { addGuidedNextStep(container, it) }
            if (suggestedActions.isNotEmpty()) {
                addSuggestedActions(container, suggestedActionsTitle, suggestedActions)
            }
        }
        // Example: a streaming reply with actionsInBubble true attaches an empty, hidden container
        // inside the bubble, so renderStructuredAnswer has a place to put chips later.
        if (actionsInBubble && (
                recommendedReplies.isNotEmpty() ||
                    guidedNextStep != null ||
                    suggestedActions.isNotEmpty() ||
                    streaming
                )
        ) {
            bubbleContainer.addView(actionsContainer)
        }
        row.addView(avatarView)
        bubbleColumn.addView(bubbleContainer)
        // The same condition as above for replies whose chips go below the bubble. Static messages
        // with no actions get no container at all.
        if (!actionsInBubble && (
                recommendedReplies.isNotEmpty() ||
                    guidedNextStep != null ||
                    suggestedActions.isNotEmpty() ||
                    streaming
                )
        ) {
            bubbleColumn.addView(actionsContainer)
        }
        row.addView(bubbleColumn)
        messagesLayout.addView(row)
        if (streaming) {
            answerContainer = bubbleContainer
            answerActionsContainer = actionsContainer
            answerSourceView = answerSourceTag
        } else {
            answerContainer = null
            answerActionsContainer = null
            answerSourceView = null
        }
        scrollToBottom()
        return bubbleView
    }

    private fun createAvatar(iconRes: Int): ImageView {
        return ImageView(requireContext()).apply {
            setImageResource(iconRes)
            scaleType = ImageView.ScaleType.CENTER_CROP
            val size = dp(32)
            layoutParams = LinearLayout.LayoutParams(size, size).apply {
                marginEnd = dp(9)
                marginStart = dp(9)
            }
        }
    }

    private fun createUserMessageBubble(text: String): TextView {
        // Before the scroll view is measured, the screen width is used instead. Example: at 1080px
        // and density 3, the width is min(734, 1080 - 168) = 734px, above the 360px floor.
        val messageWidth = if (scrollView.width > 0) scrollView.width else resources.displayMetrics.widthPixels
        val bubbleMaxWidth = minOf((messageWidth * 0.68f).toInt(), messageWidth - dp(56)).coerceAtLeast(dp(120))
        return TextView(requireContext()).apply {
            this.text = text
            setBackgroundResource(R.drawable.bg_ai_user_message_bubble)
            maxWidth = bubbleMaxWidth
            setPadding(dp(14), dp(10), dp(14), dp(10))
            setTextColor(Color.parseColor("#25314F"))
            textSize = 10.5f
            setLineSpacing(dp(3).toFloat(), 1f)
            isSingleLine = false
            ellipsize = null
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun createBotActionsContainer(): LinearLayout {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun createBotResponseContainer(): LinearLayout {
        return LinearLayout(requireContext()).apply {
            orientation = LinearLayout.VERTICAL
            setBackgroundResource(R.drawable.bg_ai_message_bubble)
            setPadding(dp(11), dp(10), dp(11), dp(10))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }

    private fun createBubbleText(text: String): TextView {
        return TextView(requireContext()).apply {
            this.text = text
            setTextColor(Color.parseColor("#25314F"))
            textSize = 10.5f
            setLineSpacing(dp(3).toFloat(), 1f)
        }
    }

    /**
     * The tag's look and visibility come from updateAnswerSourceTag, so building a tag and
     * updating one later give the same result.
     */
    private fun createAnswerSourceTag(answerSource: AiAnswerSource?): TextView {
        return TextView(requireContext()).apply {
            gravity = Gravity.CENTER
            textSize = 10.5f
            setPadding(dp(7), dp(3), dp(7), dp(3))
            layoutParams = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                topMargin = dp(8)
                gravity = Gravity.END
            }
            updateAnswerSourceTag(this, answerSource)
        }
    }

    /**
     * Knowledge-base and general-chat sources each get their own label and colors, and a null
     * source hides the tag.
     */
    private fun updateAnswerSourceTag(view: TextView?, answerSource: AiAnswerSource?) {
        view ?: return
        when (answerSource?.type) {
            AiAnswerType.KNOWLEDGE_BASE -> {
                view.text = getString(R.string.ai_assistant_answer_type_knowledge_base)
                view.setTextColor(Color.parseColor("#1D5FA7"))
                view.setBackgroundResource(R.drawable.bg_ai_answer_source_knowledge)
                view.visibility = View.VISIBLE
            }
            AiAnswerType.GENERAL_CHAT -> {
                view.text = getString(R.string.ai_assistant_answer_type_general_chat)
                view.setTextColor(Color.parseColor("#667085"))
                view.setBackgroundResource(R.drawable.bg_ai_answer_source_general)
                view.visibility = View.VISIBLE
            }
            null -> view.visibility = View.GONE
        }
    }

    /**
     * Posted so newly added rows are measured before the scroll to the end.
     */
    private fun scrollToBottom() {
        scrollView.post {
            scrollView.fullScroll(View.FOCUS_DOWN)
        }
    }

    /**
     * Converts dp to pixels, rounding half up. Example at density 2.625: dp(3) is 7.875 + 0.5,
     * truncated to 8.
     */
    private fun dp(value: Int): Int {
        return (value * resources.displayMetrics.density + 0.5f).toInt()
    }

    /**
     * Uses the theme's selectableItemBackground so text rows show the standard touch feedback.
     */
    private fun setSelectableItemBackground(target: TextView) {
        val attr = TypedValue()
        target.context.theme.resolveAttribute(android.R.attr.selectableItemBackground, attr, true)
        target.setBackgroundResource(attr.resourceId)
    }

    /**
     * 90% of the screen height, but at least 360dp. Example: a 2400px screen gives 2160px.
     */
    private fun calculateSheetHeight(): Int {
        return (resources.displayMetrics.heightPixels * 0.90f).toInt().coerceAtLeast(dp(360))
    }

    override fun getTheme(): Int {
        return R.style.InputBottomSheetDialog
    }

    companion object {
        /**
         * Shared by every instance and kept after the sheet is dismissed. The append methods add
         * to it, reply rendering rewrites entries by index, and only a successful reset clears it.
         */
        private val chatHistory = mutableListOf<AiMessage>()
        /**
         * How long each staged thinking phase lasts before the animation moves to the next one.
         */
        private const val THINKING_PHASE_DURATION_MS = 1_500L
        /**
         * Pause after each code point when streaming text is typed out.
         */
        private const val STREAM_TEXT_DELAY_MS = 18L
        /**
         * Request code that onRequestPermissionsResult matches for the microphone request.
         */
        private const val REQUEST_RECORD_AUDIO = 911
        private const val TOP_WINDOW_TYPE = 1005 // TYPE_APPLICATION_ABOVE_SUB_PANEL
        /**
         * Phases in order; updateThinkingStage maps server stages to indices 0 through 3 of this
         * list.
         */
        private val THINKING_PHASES = listOf(
            "正在思考",
            "正在检索相关内容",
            "正在整理回答",
            "正在生成回复"
        )
        /**
         * Frames chosen by the wave animator's index and put into the release-to-send text.
         */
        private val VOICE_WAVE_FRAMES = arrayOf(
            "| | |",
            "|| || ||",
            "||| ||| |||",
            "|||| ||||"
        )
        const val TAG = "AiAssistantBottomSheetDialog"
        private const val ARG_INITIAL_MESSAGE = "initial_message"

        /**
         * An empty initialMessage is still stored, but onViewCreated drops blank values, so
         * nothing is sent for it.
         */
        @JvmStatic
        fun newInstance(initialMessage: String = ""): AiAssistantBottomSheetDialog {
            return AiAssistantBottomSheetDialog().apply {
                arguments = Bundle().apply {
                    putString(ARG_INITIAL_MESSAGE, initialMessage)
                }
            }
        }
    }
}
