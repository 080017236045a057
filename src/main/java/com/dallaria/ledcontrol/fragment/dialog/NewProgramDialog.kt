/*
 * Shows a dialog that asks for a program name and a single-screen choice, and can point out its OK
 * button to an outside guide. The name field starts with the given default, fully selected. OK
 * trims the text, refuses a blank name with a toast, and otherwise passes the name and the radio
 * state to the caller's lambda. A listener set through setAiConfirmTargetListener is told, by a
 * posted and retried runnable, when the OK button is on screen, and showAiConfirmHighlight draws a
 * pulsing frame over that button that follows its layout. Every posted runnable and listener
 * checks that the fragment's current view is still the one it was made for, and
 * clearAiViewCallbacks tears them down when the view is destroyed or the dialog is dismissed.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.animation.ObjectAnimator
import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.databinding.DialogNewProgramBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.showToast
import com.dallaria.ledcontrol.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

@AndroidEntryPoint(BaseDialogFragment::class)
class NewProgramDialog(
    private val defaultProgramName: String,
    private val listener: (String, Boolean) -> Unit,
) : Hilt_NewProgramDialog() {
    /**
     * Receives the OK button once it is shown, or null when it never became visible within the
     * retry limit.
     */
    interface AiConfirmTargetListener {
        fun onConfirmTargetReady(target: View?)
    }

    private val binding: DialogNewProgramBinding by ViewBindingDelegate(DialogNewProgramBinding::class.java, this)
    private val viewModel: MainViewModel by activityViewModels()

    /**
     * Holds the view from onViewCreated and serves as the identity that each callback compares
     * with this.view to drop stale work.
     */
    private var aiConfirmRoot: View? = null
    private var aiConfirmView: View? = null
    private var aiConfirmHighlightView: View? = null
    private var aiConfirmHighlightAnimator: ObjectAnimator? = null
    /**
     * Stays true until cleared, so a highlight requested before the view exists is drawn once
     * layout or the pre-draw listener runs.
     */
    private var aiConfirmHighlightRequested = false
    private var aiConfirmTargetListener: AiConfirmTargetListener? = null
    private var aiConfirmTargetRunnable: Runnable? = null
    private var aiConfirmHighlightRunnable: Runnable? = null
    /**
     * Counts retries of notifyAiConfirmTargetReady and is reset only when a listener is set.
     */
    private var aiConfirmTargetAttempts = 0
    private var aiPreDrawListener: OneShotPreDrawListener? = null
    /**
     * Re-places the highlight whenever the OK button or the root changes bounds;
     * updateAiConfirmHighlight returns early unless a highlight was requested.
     */
    private val aiConfirmHighlightPositionListener =
        View.OnLayoutChangeListener { _, _, _, _, _, _, _, _, _ ->
            updateAiConfirmHighlight()
        }

    /**
     * Drops any check still pending for the old listener and restarts the retry count, so the new
     * listener gets a fresh round of checks; if there is no view yet, the call in onViewCreated
     * delivers it later.
     */
    fun setAiConfirmTargetListener(listener: AiConfirmTargetListener?) {
        aiConfirmTargetRunnable?.let { runnable -> aiConfirmRoot?.removeCallbacks(runnable) }
        aiConfirmTargetRunnable = null
        aiConfirmTargetListener = listener
        aiConfirmTargetAttempts = 0
        notifyAiConfirmTargetReady()
    }

    /**
     * Posting defers placement until after the next layout pass, and the runnable is skipped if
     * the view was replaced meanwhile. An earlier pending post is removed so only one runs.
     */
    fun showAiConfirmHighlight() {
        aiConfirmHighlightRequested = true
        val root = aiConfirmRoot ?: return
        aiConfirmHighlightRunnable?.let { root.removeCallbacks(it) }
        val runnable = Runnable {
            if (view === root && aiConfirmRoot === root) {
                updateAiConfirmHighlight()
            }
        }
        aiConfirmHighlightRunnable = runnable
        root.post(runnable)
    }

    /**
     * Cancelling leaves the alpha wherever the animation stopped; updateAiConfirmHighlight sets
     * alpha back to 1 before showing the frame again.
     */
    fun clearAiConfirmHighlight() {
        aiConfirmHighlightRequested = false
        aiConfirmHighlightRunnable?.let { runnable -> aiConfirmRoot?.removeCallbacks(runnable) }
        aiConfirmHighlightRunnable = null
        aiConfirmHighlightAnimator?.cancel()
        aiConfirmHighlightAnimator = null
        aiConfirmHighlightView?.let { view -> view.visibility = View.GONE }
    }

    /** Used by the system when it re-creates the dialog; onCreate then closes it. */
    constructor() : this("", { _, _ -> })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A dialog that the system re-creates has lost its caller's listener, so it closes.
        if (savedInstanceState != null) dismiss()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        aiConfirmRoot = view
        aiConfirmView = binding.tvOkName
        aiConfirmHighlightView = binding.viewAiConfirmHighlight
        val maxLength = resources.getInteger(R.integer.program_name_max_length)
        binding.tvProgramNameLengthTip.text = getString(R.string.program_name_length_tip, maxLength)

        binding.editName.setText(defaultProgramName)
        // Selecting all lets the first keystroke replace the default name.
        binding.editName.selectAll()
        val input = binding.editName
        val singleScreen = binding.singleRbt

        binding.tvOkName.setOnClickListener {
            // Drops taps that arrive after the view was replaced or after the dialog stopped
            // showing. This handler does not dismiss the dialog when the name is valid.
            if (aiConfirmRoot !== view || this.view !== view || dialog?.isShowing != true) return@setOnClickListener
            clearAiConfirmHighlight()
            val name = input.text.toString().trim()
            if (name.isEmpty()) {
                showToast(getString(R.string.program_name_invalid_blank))
                return@setOnClickListener
            }
            listener(name, singleScreen.isChecked)
        }

        binding.tvCancelName.setOnClickListener {
            clearAiConfirmHighlight()
            // Only Cancel calls sendVisible(true) before closing.
            viewModel.sendVisible(true)
            dismiss()
        }
        binding.tvOkName.addOnLayoutChangeListener(aiConfirmHighlightPositionListener)
        binding.root.addOnLayoutChangeListener(aiConfirmHighlightPositionListener)
        // Covers a listener registered before the view existed.
        notifyAiConfirmTargetReady()

        // Focus is requested at once; the keyboard is shown after 200 ms, and only if the same
        // view is still this fragment's view.
        viewLifecycleOwner.lifecycleScope.launch {
            input.requestFocus()
            delay(200)
            if (aiConfirmRoot === view && this@NewProgramDialog.view === view) {
                ZC_Application.imm.showSoftInput(input, 0)
            }
        }
        // Runs once before the first draw: it widens the window to full width with content height,
        // then places any requested highlight against the final layout.
        aiPreDrawListener = OneShotPreDrawListener.add(view) {
            if (aiConfirmRoot !== view || this@NewProgramDialog.view !== view) return@add
            dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            updateAiConfirmHighlight()
        }

    }

    override fun onDestroyView() {
        clearAiViewCallbacks()
        super.onDestroyView()
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Also runs after onDestroyView; every field is nulled after use, so the second call finds
        // nothing left to undo.
        clearAiViewCallbacks()
        super.onDismiss(dialog)
    }

    /**
     * Order matters: the pending runnable is removed through aiConfirmRoot, and
     * clearAiConfirmHighlight uses aiConfirmRoot and aiConfirmHighlightView, so both run before
     * those fields are nulled. The target listener and the highlight request are reset too, so a
     * later view needs a new setAiConfirmTargetListener call.
     */
    private fun clearAiViewCallbacks() {
        aiConfirmTargetRunnable?.let { runnable -> aiConfirmRoot?.removeCallbacks(runnable) }
        aiConfirmTargetRunnable = null
        aiConfirmTargetListener = null
        aiPreDrawListener?.removeListener()
        aiPreDrawListener = null
        aiConfirmView?.let { view ->
            view.removeOnLayoutChangeListener(aiConfirmHighlightPositionListener)
            view.setOnClickListener(null)
        }
        aiConfirmRoot?.removeOnLayoutChangeListener(aiConfirmHighlightPositionListener)
        clearAiConfirmHighlight()
        aiConfirmView = null
        aiConfirmHighlightView = null
        aiConfirmRoot = null
    }

    /**
     * Needs a FrameLayout root and a shown OK button. It turns window coordinates into an offset
     * inside the root and grows the box by dp(4) on each side: at density 2.5 that is 10 px, so a
     * 200x96 px button at root offset (40, 300) gets a 220x116 box with margins (30, 290). The
     * pulsing animator is made once and keeps running across re-placements.
     */
    private fun updateAiConfirmHighlight() {
        val target = aiConfirmView ?: return
        val root = aiConfirmRoot as? FrameLayout ?: return
        val highlight = aiConfirmHighlightView ?: return
        if (!aiConfirmHighlightRequested || view !== root || !target.isShown) return

        val targetLocation = IntArray(2)
        val rootLocation = IntArray(2)
        target.getLocationInWindow(targetLocation)
        root.getLocationInWindow(rootLocation)
        val padding = dp(4)
        val highlightWidth = target.width + padding * 2
        val highlightHeight = target.height + padding * 2
        val layoutParams = FrameLayout.LayoutParams(highlightWidth, highlightHeight).apply {
            leftMargin = targetLocation[0] - rootLocation[0] - padding
            topMargin = targetLocation[1] - rootLocation[1] - padding
        }
        highlight.layoutParams = layoutParams
        highlight.alpha = 1f
        highlight.visibility = View.VISIBLE

        if (aiConfirmHighlightAnimator == null) {
            aiConfirmHighlightAnimator = ObjectAnimator.ofFloat(highlight, View.ALPHA, 1f, 0.55f).apply {
                duration = 650
                repeatCount = ObjectAnimator.INFINITE
                repeatMode = ObjectAnimator.REVERSE
                start()
            }
        }
    }

    /**
     * Rounds to the nearest pixel: 4 dp at density 1.5 gives 6.0 + 0.5, which truncates to 6.
     */
    private fun dp(value: Int): Int = (value * resources.displayMetrics.density + 0.5f).toInt()

    /**
     * Posts the visibility check after 32 ms, then retries every 80 ms while the button is not
     * shown. The counter is compared before it is incremented, so ten retries follow the first try
     * and the eleventh failed check reports null, about 32 + 10 × 80 = 832 ms after the start. A
     * check is dropped if the listener was replaced or the view changed.
     */
    private fun notifyAiConfirmTargetReady() {
        val listener = aiConfirmTargetListener ?: return
        val root = aiConfirmRoot ?: return
        val target = aiConfirmView ?: return
        aiConfirmTargetRunnable?.let { runnable -> root.removeCallbacks(runnable) }
        val runnable = Runnable {
            if (listener != aiConfirmTargetListener || view !== root || aiConfirmRoot !== root) return@Runnable
            if (!target.isShown) {
                if (aiConfirmTargetAttempts++ < 10) {
                    notifyAiConfirmTargetReady()
                } else {
                    listener.onConfirmTargetReady(null)
                }
                return@Runnable
            }
            updateAiConfirmHighlight()
            listener.onConfirmTargetReady(target)
        }
        aiConfirmTargetRunnable = runnable
        root.postDelayed(runnable, if (aiConfirmTargetAttempts == 0) 32L else 80L)
    }
}
