/*
 * Shows a bottom-sheet dialog with one text field and a confirm button, and passes the entered
 * text to the caller's block once it passes the empty checks and any optional validation. The
 * optional maximum length (0 means none) decides the length tip, the input filters and whether
 * text is trimmed. An optional listener is told when the field becomes visible, found by polling
 * with runnables posted on the root view. fillAndConfirmAiText can then fill the field and press
 * confirm through the same click path. onDestroyView releases the views and pending runnables, and
 * a dialog restored from saved state dismisses itself.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.text.InputFilter
import android.text.InputType
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText
import androidx.lifecycle.lifecycleScope
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.databinding.DialogDycodeBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.showToast
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 输入底部弹窗
 *
 * @param hint 提示文字
 */
@AndroidEntryPoint(BaseBottomSheetDialog::class)
class InputBottomDialog(
    private val text: String,
    private val hint: Int,
    private val inputType: Int,
    private val maxLength: Int,
    private val block: (String) -> Unit,
) : Hilt_InputBottomDialog() {
    var type = 0
    /**
     * Holds the last text that passed the empty checks. It is set before validation runs, so it
     * can hold a value that validation rejected.
     */
    var param = ""

    // 附加校验 block，允许调用方在 block 执行前阻止关闭（返回 false 拦截）。
    private var validationBlock: ((String) -> Boolean)? = null
    private val binding by ViewBindingDelegate(DialogDycodeBinding::class.java, this)
    /**
     * Set in onViewCreated and cleared in onDestroyView. While null, fillAndConfirmAiText returns
     * false and the readiness runnable stops.
     */
    private var aiTextInputView: EditText? = null
    private var aiTextInputConfirmView: View? = null
    private var aiTextInputTargetListener: AiTextInputTargetListener? = null
    private var aiTextInputTargetRoot: View? = null
    /**
     * Keeps the last posted runnable and its root so the runnable can be removed before reposting
     * or when the view is destroyed.
     */
    private var aiTextInputTargetRunnable: Runnable? = null
    /**
     * Counts retries while the field is not yet shown. Only setAiTextInputTargetListener resets
     * it.
     */
    private var aiTextInputTargetAttempts = 0

    /**
     * maxLength 0 turns off the length tip, the length filter and trimming on confirm.
     */
    constructor(text: String, hint: Int, block: (String) -> Unit) : this(
        text = text,
        hint = hint,
        inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE,
        maxLength = 0,
        block = block
    )

    constructor(text: String, hint: Int, inputType: Int, block: (String) -> Unit) : this(
        text = text,
        hint = hint,
        inputType = inputType,
        maxLength = 0,
        block = block
    )

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this("", 0, {})

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its caller's block, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    fun setValidation(validation: (String) -> Boolean) {
        validationBlock = validation
    }

    /**
     * If no view exists yet, the notify call returns at once, and onViewCreated repeats it later.
     */
    fun setAiTextInputTargetListener(listener: AiTextInputTargetListener?) {
        aiTextInputTargetListener = listener
        aiTextInputTargetAttempts = 0
        notifyAiTextInputTargetReady()
    }

    /**
     * Returns false when views are unbound, the fragment is detached or the field is not shown.
     * Otherwise it clicks confirm, so the checks, validation, block and dismiss run as for a tap.
     * True means only that the click was made.
     */
    fun fillAndConfirmAiText(content: String): Boolean {
        val editText = aiTextInputView ?: return false
        val confirmView = aiTextInputConfirmView ?: return false
        if (!isAdded || view == null || !editText.isShown) return false
        editText.setText(content)
        editText.setSelection(content.length)
        confirmView.performClick()
        return true
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val bottomSheetDialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Dialog 窗口类型设为 TYPE_APPLICATION_PANEL
        bottomSheetDialog.window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        // On each show, forces the sheet fully expanded instead of resting at its peek height.
        bottomSheetDialog.setOnShowListener {
            val bottomSheetInternal =
                bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
            if (bottomSheetInternal != null) {
                val behavior = BottomSheetBehavior.from(bottomSheetInternal)
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
                // 软键盘弹出时调整窗口大小
                bottomSheetDialog.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            }
        }
        return bottomSheetDialog
    }

    /**
     * Dialog 显示后让系统浮窗重新置于 Dialog 之上。
     */
    override fun onStart() {
        super.onStart()
        (activity as? androidx.fragment.app.FragmentActivity)?.let {
            com.dallaria.ledcontrol.app.ZC_Application.app.aiGlobalFloatingWindow.promoteOverlayAfterDialogShown(
                it
            )
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 使用 BottomSheet 的 design_bottom_sheet 容器，
        // 通过 onApplyWindowInsets 设置 peekHeight = 屏幕高度 - 键盘高度。
        (dialog as BottomSheetDialog).let { bsd ->
            val sheet = bsd.findViewById<View?>(com.google.android.material.R.id.design_bottom_sheet)
            if (sheet != null) {
                // Example: a screen height of 2400 px and a bottom inset of 900 px give a peek
                // height of 1500. With no inset, the peek height returns to automatic. The insets
                // are returned unconsumed.
                sheet.setOnApplyWindowInsetsListener { v, insets ->
                    val behavior = BottomSheetBehavior.from(v)
                    val keyboardHeight = insets.systemWindowInsetBottom
                    if (keyboardHeight > 0) {
                        behavior.peekHeight = resources.displayMetrics.heightPixels - keyboardHeight
                    } else {
                        behavior.peekHeight = BottomSheetBehavior.PEEK_HEIGHT_AUTO
                    }
                    insets
                }
            }
        }
        // With maxLength 5, the initial text abcdefgh shows as abcde.
        val displayText = if (maxLength > 0) text.take(maxLength) else text
        if (maxLength > 0) {
            binding.tvLengthTip.visibility = android.view.View.VISIBLE
            binding.tvLengthTip.text =
                getString(com.dallaria.ledcontrol.R.string.program_name_length_tip, maxLength)
        } else {
            binding.tvLengthTip.visibility = android.view.View.GONE
        }
        binding.apply {
            etContent.setText(displayText)
            etContent.setHint(hint)
            etContent.inputType = inputType
            val inputFilters = mutableListOf<InputFilter>()
            // Only an input type exactly equal to TYPE_CLASS_NUMBER gets the 8-character limit,
            // and that limit replaces any maxLength filter. A number type with extra flags falls
            // to the maxLength branch.
            if (inputType == InputType.TYPE_CLASS_NUMBER) {
                inputFilters.add(InputFilter.LengthFilter(8))
            } else if (maxLength > 0) {
                inputFilters.add(InputFilter.LengthFilter(maxLength))
            }
            // Filters are replaced only when one was built; otherwise the field keeps the filters
            // from its layout.
            if (inputFilters.isNotEmpty()) {
                etContent.filters = inputFilters.toTypedArray()
            }
            tvOk.setOnClickListener {
                var content: String? = etContent.text.toString()
                // With a limit, the text is trimmed and whitespace-only input is refused. Without
                // one, only empty text is refused, so spaces alone pass untrimmed. That toast
                // reuses the hint as its message.
                if (maxLength > 0) {
                    val trimmed = content?.trim().orEmpty()
                    if (trimmed.isEmpty()) {
                        showToast(
                            getString(
                                com.dallaria.ledcontrol.R.string.program_name_invalid_blank
                            )
                        )
                        return@setOnClickListener
                    }
                    param = trimmed
                } else {
                    if (content?.isEmpty() == true) {
                        content = null
                    }
                    param = content.orEmpty()
                    if (param.isEmpty()) {
                        showToast(getString(hint))
                        return@setOnClickListener
                    }
                }
                // 在触发 block 之前先执行自定义校验（若无校验则默认通过）。
                val ok = validationBlock?.invoke(param) ?: true
                if (!ok) return@setOnClickListener
                // block runs before dismiss. A failed validation returns earlier, so the dialog
                // stays open.
                block(param)
                dismiss()
            }
        }
        aiTextInputView = binding.etContent
        aiTextInputConfirmView = binding.tvOk
        notifyAiTextInputTargetReady()
        // The 180 ms wait runs in the view lifecycle scope, so destroying the view cancels it.
        // Afterwards the field takes focus, the cursor moves past the initial text and the
        // keyboard is requested.
        viewLifecycleOwner.lifecycleScope.launch {
            delay(180)
            aiTextInputView?.let { editText ->
                editText.requestFocus()
                editText.setSelection(displayText.length)
                ZC_Application.imm.showSoftInput(
                    editText,
                    0
                )
            }
        }
    }

    private fun mapToString(res: Array<Int>): Array<String> {
        return res.map { getString(it) }.toTypedArray()
    }

    /**
     * Stops polling and drops the listener, so the listener must be set again for a new view.
     */
    override fun onDestroyView() {
        val root = aiTextInputTargetRoot
        if (root != null) {
            aiTextInputTargetRunnable?.let(root::removeCallbacks)
        }
        aiTextInputTargetRunnable = null
        aiTextInputTargetRoot = null
        aiTextInputView = null
        aiTextInputConfirmView = null
        aiTextInputTargetListener = null
        super.onDestroyView()
    }

    /**
     * First cancels any runnable still pending on the old root, then posts a check after 32 ms on
     * the first try or 80 ms on a retry. The check stops silently if the listener was replaced,
     * the field was released or the view changed. While the field is hidden, it retries as long as
     * the count read before incrementing is under 10, which gives 10 retries, and then it reports
     * null.
     */
    private fun notifyAiTextInputTargetReady() {
        val listener = aiTextInputTargetListener ?: return
        val root = view ?: return
        aiTextInputTargetRoot?.let { oldRoot ->
            aiTextInputTargetRunnable?.let(oldRoot::removeCallbacks)
        }
        val runnable = Runnable {
            if (listener != aiTextInputTargetListener) return@Runnable
            val editText = aiTextInputView ?: return@Runnable
            if (view !== root) return@Runnable
            when {
                editText.isShown -> listener.onTextInputTargetReady(editText)
                aiTextInputTargetAttempts++ < 10 -> notifyAiTextInputTargetReady()
                else -> listener.onTextInputTargetReady(null)
            }
        }
        aiTextInputTargetRoot = root
        aiTextInputTargetRunnable = runnable
        root.postDelayed(runnable, if (aiTextInputTargetAttempts == 0) 32L else 80L)
    }

    /**
     * target is the shown text field, or null when the field never became visible within the
     * retries.
     */
    interface AiTextInputTargetListener {
        fun onTextInputTargetReady(target: View?)
    }

    override fun getTheme(): Int {
        return com.dallaria.ledcontrol.R.style.InputBottomSheetDialog
    }
}
