/*
 * Shows the saved programs in a dialog list: a tap opens a program, a delete button removes one
 * after confirmation, and checkSelectAll asks for a name and creates a new program. Programs
 * stream in from the repository; in normal mode a pick is stored in programDatastore and
 * MainActivity restarts on it. In AI selection mode the dialog binds to the workflow generation
 * and step current when its view is first created, and reports a pick, an empty list or a cancel
 * to the listener instead. A countdown then auto-selects a program after aiTimeoutSeconds and can
 * be paused and resumed, and the dialog closes itself once the workflow leaves that step.
 * Asynchronous callbacks recheck that the same view is still attached, and clearAiViewCallbacks
 * cuts them off on view destruction or dismissal.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.adapter.ProgramAdapter
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.databinding.DialogProgramBinding
import com.dallaria.ledcontrol.models.Repository
import com.dallaria.ledcontrol.models.datastores.ProgramDatastore
import com.dallaria.ledcontrol.models.room.ProgramEntity
import com.dallaria.ledcontrol.utils.ProgramNameUtils
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.viewmodels.MainViewModel
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Window type applied to the dialog's window in onCreateDialog.
 */
private const val WORKFLOW_SELECTION_WINDOW_TYPE = 1000

/**
 * Hilt injects programDatastore and repository. The constructor arguments live only in fields, not
 * in the fragment's arguments Bundle; an aiTimeoutSeconds of zero or less turns auto-selection
 * off.
 */
@AndroidEntryPoint(DialogFragment::class)
class AddProgramDialog @JvmOverloads constructor(
    private val aiSelectionMode: Boolean = false,
    private val aiTimeoutSeconds: Int = 5,
    private val aiSelectionListener: AiProgramSelectionListener? = null
) : Hilt_AddProgramDialog() {
    private val binding: DialogProgramBinding by ViewBindingDelegate(DialogProgramBinding::class.java, this)
    /**
     * Scoped to the host activity, so it is the instance the activity and its other fragments
     * share.
     */
    internal val viewModel: MainViewModel by activityViewModels()

    @Inject
    lateinit var programDatastore: ProgramDatastore

    @Inject
    lateinit var repository: Repository
    /**
     * Set once a pick, an empty-list report or a cancel has ended the AI selection; later paths
     * check it, so the listener hears at most one outcome.
     */
    private var aiSelectionCompleted = false
    private var aiCountdownJob: Job? = null
    private var aiSelectionJob: Job? = null
    private var aiCountdownPrograms: List<ProgramEntity> = emptyList()
    /**
     * Absolute deadline on the SystemClock.elapsedRealtime clock, while aiPausedCountdownMs holds
     * the time left when paused.
     */
    private var aiCountdownDeadlineMs = 0L
    private var aiPausedCountdownMs = 0L
    private var aiCreateProgramTarget: View? = null
    private var aiCreateProgramTargetListener: AiCreateProgramTargetListener? = null
    private var aiCreateProgramTargetRunnable: Runnable? = null
    internal var aiDialogRoot: View? = null
    private var aiOverlayPostView: View? = null
    private var aiOverlayRunnable: Runnable? = null
    private var aiPreDrawListener: androidx.core.view.OneShotPreDrawListener? = null
    private var aiSelectionPreDrawListener: androidx.core.view.OneShotPreDrawListener? = null
    /**
     * -1 means the workflow generation is not captured yet; the step id is captured with it, and a
     * null step id makes isAiSelectionAvailable always false.
     */
    private var aiSelectionGeneration = -1L
    private var aiSelectionStepId: String? = null
    /**
     * Last list from the repository, used for the next default program number and for re-arming
     * the countdown in onStart.
     */
    private var latestPrograms: List<ProgramEntity> = emptyList()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)
        val dialogRoot = view
        // Callbacks compare against this root by identity to detect that the view they were made
        // for is gone; clearAiViewCallbacks nulls it.
        aiDialogRoot = dialogRoot
        aiCreateProgramTarget = binding.checkSelectAll
        // Captured only once per fragment instance, so a recreated view keeps watching the step
        // the dialog was first opened for.
        if (aiSelectionMode && aiSelectionGeneration == -1L) {
            val run = ZC_Application.app.aiWorkflowRun
            aiSelectionGeneration = run.generation
            aiSelectionStepId = run.current()?.currentStep?.stepId
        }

        val adapter = ProgramAdapter(
            (activity as MainActivity).currentApf.id
        ) { programEntity: ProgramEntity ->
            if (aiDialogRoot != view || this.view != view || dialog?.isShowing != true) {
                return@ProgramAdapter
            }
            if (aiSelectionMode) {
                completeAiProgramSelection(programEntity.id)
                return@ProgramAdapter
            }
            // Runs in the fragment's scope rather than the view's, so the store and restart are
            // not cancelled if the view is torn down first.
            lifecycleScope.launch {
                programDatastore.storeId(programEntity.id)
                // The editor restarts on the picked program (SwitchProgramActivity).
                (activity as? MainActivity)?.restart(programEntity.id)
                dismiss()
            }
        }
        adapter.setOnDelClickListener { programEntity: ProgramEntity ->
            val str = getString(R.string.del_program_title)
            val str2 = getString(R.string.del_program_mes, programEntity.name)
            // On confirmation the program and its content are deleted, and the hidden list is
            // shown again from the completion callback.
            val onResult: () -> Unit = {
                viewModel.deleteProgramAndContent(programEntity.id) {
                    dialogRoot.visibility = View.VISIBLE
                    Unit
                }
            }
            AlertDialogFragment(
                str,
                str2,
                onResult
            ).show(childFragmentManager, "AlertDialogFragment")
            // The list is hidden while the confirmation dialog is up.
            dialogRoot.visibility = View.GONE
        }
        binding.rvSelect.apply {
            layoutManager = LinearLayoutManager(requireContext())
            this.adapter = adapter
        }
        // Coroutines launched here are cancelled when the view is destroyed.
        viewLifecycleOwner.lifecycleScope.launch {
            // NewProgramDialog's cancel shows the list again.
            launch { collectVisibility(dialogRoot) }
            launch {
                repository.getAllPrograms().collect { programs ->
                    if (aiDialogRoot != view) {
                        return@collect
                    }
                    latestPrograms = programs
                    adapter.submitList(programs)
                    // Every emission may try to start the countdown;
                    // prepareAiProgramSelectionIfNeeded returns early once a countdown job exists,
                    // so later list changes do not restart it.
                    prepareAiProgramSelectionIfNeeded(programs)
                }
            }
            launch {
                // Close the picker once the AI workflow has moved past the step it was opened for.
                if (!aiSelectionMode) {
                    return@launch
                }
                // Polls every 100 ms. A paused workflow keeps the dialog open; a changed
                // generation or step, a completed run or a lost view closes it.
                while (aiDialogRoot == view && !aiSelectionCompleted) {
                    if (!isAiSelectionAvailable(allowPaused = true)) {
                        dismissAllowingStateLoss()
                        break
                    }
                    delay(100L)
                }
            }
        }
        // checkSelectAll serves as the create-program button and is also the view handed to the
        // create-program target listener.
        binding.checkSelectAll.setOnClickListener { view: View ->
            if (aiDialogRoot != dialogRoot || this.view != dialogRoot || dialog?.isShowing != true) {
                return@setOnClickListener
            }
            // The number is persisted only after the program is inserted, so cancelling the name
            // dialog leaves the stored counter unchanged.
            val allocatedProgramNumber = nextDefaultProgramNumber()
            val activity = activity as? MainActivity ?: return@setOnClickListener
            // Capturing the generation makes the name callback a no-op if the AI workflow
            // restarted while the name dialog was open.
            val dialogGeneration = ZC_Application.app.aiWorkflowRun.generation
            val dialogView = this.view ?: return@setOnClickListener
            val newProgramDialog = NewProgramDialog(
                createDefaultProgramName(allocatedProgramNumber)
            ) { text, checked ->
                if (this.view != dialogView || activity.isFinishing || activity.isDestroyed ||
                    dialogGeneration != ZC_Application.app.aiWorkflowRun.generation
                ) {
                    return@NewProgramDialog
                }
                // The new Apf comes from the activity first; its id becomes both the stored
                // selection and the inserted program's id.
                val apf = activity.addNewApf(checked, text)
                viewLifecycleOwner.lifecycleScope.launch {
                    addProgram(text, checked, apf.id)
                    ProgramNameUtils.setLastAllocatedNumber(activity, allocatedProgramNumber)
                    // Rechecked after the suspending insert, since the view, activity or workflow
                    // may have changed meanwhile.
                    if (this@AddProgramDialog.view != dialogView || activity.isFinishing || activity.isDestroyed ||
                        dialogGeneration != ZC_Application.app.aiWorkflowRun.generation
                    ) {
                        return@launch
                    }
                    activity.restart(apf.id)
                    dismiss()
                }
            }
            newProgramDialog.show(childFragmentManager, "NewProgramDialog")
            // The list stays hidden while the name dialog is open.
            dialogRoot.visibility = View.GONE
        }
        // Delivers the target to a listener that was set before the view existed.
        notifyAiCreateProgramTargetReady()
        binding.btnCancel.setOnClickListener {
            // Cancelling an open AI selection reports it only while the workflow is still on the
            // captured step; either way the dialog closes.
            if (aiSelectionMode && !aiSelectionCompleted) {
                aiSelectionCompleted = true
                aiCountdownJob?.cancel()
                if (isAiSelectionAvailable(allowPaused = true)) {
                    aiSelectionListener?.onProgramSelectionCancelled()
                }
            }
            dismiss()
        }
        // Fires once before the first draw, when target.isShown can be true, to retry the
        // notification.
        aiPreDrawListener = androidx.core.view.OneShotPreDrawListener.add(dialogRoot) {
            if (aiDialogRoot == dialogRoot) {
                notifyAiCreateProgramTargetReady()
            }
        }
    }

    override fun onCreateDialog(
        savedInstanceState: Bundle?
    ): Dialog {
        val onCreateDialog = super.onCreateDialog(savedInstanceState)
        // WindowManager.LayoutParams.TYPE_APPLICATION_PANEL
        onCreateDialog.window?.setType(WORKFLOW_SELECTION_WINDOW_TYPE)
        return onCreateDialog
    }

    override fun onStart() {
        super.onStart()
        val dialogRoot = aiDialogRoot ?: return
        if (aiSelectionMode) {
            // Replaced on each start so restarts do not stack listeners. The pre-draw pass reruns
            // the countdown setup with the last list, which matters when an earlier attempt
            // returned early because the workflow was paused.
            aiSelectionPreDrawListener?.removeListener()
            aiSelectionPreDrawListener = androidx.core.view.OneShotPreDrawListener.add(dialogRoot) {
                if (aiDialogRoot == dialogRoot && latestPrograms.isNotEmpty()) {
                    prepareAiProgramSelectionIfNeeded(latestPrograms)
                }
            }
        }
        val dialogView = dialog?.window?.decorView ?: return
        val dialog = this
        // Drops a promotion still pending from an earlier start.
        aiOverlayRunnable?.let { aiOverlayPostView?.removeCallbacks(it) }
        val runnable = Runnable {
            // Skips the promotion if this fragment was removed or its view replaced before the
            // delayed post ran.
            if (!dialog.isAdded || dialog.view != dialogRoot || dialog.aiDialogRoot != dialogRoot) {
                return@Runnable
            }
            val fragment = dialog.parentFragmentManager.findFragmentByTag("AiWorkflowOverlayDialog")
            (fragment as? AiWorkflowOverlayDialog)?.promoteAboveCurrentDialog()
        }
        aiOverlayPostView = dialogView
        aiOverlayRunnable = runnable
        // After a short delay on the dialog's decor view, any AiWorkflowOverlayDialog in the same
        // fragment manager is asked to promoteAboveCurrentDialog.
        dialogView.postDelayed(runnable, 32L)
    }

    /**
     * Stores the new id as the selected program and inserts the program concurrently.
     * coroutineScope makes a failure in either cancel the other and rethrow to the caller, and the
     * call returns only after both finish.
     */
    private suspend fun addProgram(name: String, checked: Boolean, id: Int) = coroutineScope {
        val jobProgramId = async {
            programDatastore.storeId(id)
        }
        val jobProgram = async {
            repository.insertProgram(checked, name, id)
        }

        withContext(Dispatchers.IO) {
            jobProgramId.await()
            jobProgram.await()
        }
    }

    /**
     * Takes one past the largest of the open program id, the highest listed id and the last number
     * saved through ProgramNameUtils, each 0 when absent; e.g. 3, 5 and 7 give 8.
     */
    private fun nextDefaultProgramNumber(): Int {
        val activeProgramId = (activity as? MainActivity)?.currentApf?.id ?: 0
        val listProgramId = latestPrograms.maxOfOrNull { it.id } ?: 0
        val storedProgramId = ProgramNameUtils.getLastAllocatedNumber(requireContext())
        return maxOf(activeProgramId, listProgramId, storedProgramId) + 1
    }

    /**
     * Appends the number directly to the localized prefix, with no separator added here.
     */
    private fun createDefaultProgramName(programNumber: Int): String {
        return getString(R.string.default_program) + programNumber
    }

    /**
     * Starts the countdown at most once while a job exists. An empty list ends the selection with
     * onProgramListEmpty, but only while the workflow is not paused; when paused it returns so a
     * later call can retry.
     */
    private fun prepareAiProgramSelectionIfNeeded(programs: List<ProgramEntity>) {
        if (!aiSelectionMode || aiSelectionCompleted || aiCountdownJob != null || !isAiSelectionAvailable(allowPaused = true)) {
            return
        }
        if (programs.isEmpty()) {
            if (!isAiSelectionAvailable(allowPaused = false)) {
                return
            }
            aiSelectionCompleted = true
            aiSelectionListener?.onProgramListEmpty()
            dismissAllowingStateLoss()
            return
        }
        // A timeout of zero or less disables auto-selection; the user must pick or cancel.
        if (aiTimeoutSeconds <= 0) {
            return
        }

        aiCountdownPrograms = programs
        // E.g. a 5 s timeout sets the deadline 5000 ms ahead and also primes the paused value with
        // 5000.
        aiCountdownDeadlineMs =
            SystemClock.elapsedRealtime() + aiTimeoutSeconds.coerceAtLeast(1) * 1000L
        aiPausedCountdownMs = aiTimeoutSeconds.coerceAtLeast(1) * 1000L
        scheduleAiProgramSelection()
    }

    /** Pauses the default program countdown without selecting a program. */
    fun pauseAiSelectionCountdown(): Long {
        // Returns -1 when no countdown is set up; otherwise it returns the remaining ms, clamped
        // at 0, e.g. a deadline 3200 ms away saves and returns 3200. The cancelled job stays in
        // aiCountdownJob, so prepareAiProgramSelectionIfNeeded will not restart it and only
        // resumeAiSelectionCountdown does.
        if (!aiSelectionMode || aiSelectionCompleted || aiCountdownJob == null) {
            return -1L
        }
        aiPausedCountdownMs = (aiCountdownDeadlineMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        aiCountdownJob?.cancel()
        return aiPausedCountdownMs
    }

    /** Resumes a paused default program countdown. */
    fun resumeAiSelectionCountdown(): Long {
        // Returns -1 while the workflow itself is paused or no list was captured; otherwise the
        // saved remainder becomes a fresh deadline and is returned.
        if (!aiSelectionMode || aiSelectionCompleted || aiCountdownPrograms.isEmpty() || !isAiSelectionAvailable(allowPaused = false)) {
            return -1L
        }
        aiCountdownDeadlineMs = SystemClock.elapsedRealtime() + aiPausedCountdownMs
        scheduleAiProgramSelection()
        return aiPausedCountdownMs
    }

    private fun scheduleAiProgramSelection() {
        // Any earlier countdown is cancelled first, so at most one runs.
        aiCountdownJob?.cancel()
        if (!isAiSelectionAvailable(allowPaused = false)) {
            return
        }
        val dialogRoot = aiDialogRoot ?: return
        // After the deadline, a workflow pause holds the pick back by polling every 100 ms. Every
        // guard is then rechecked, because the view, dialog or step may have changed during the
        // wait.
        aiCountdownJob = viewLifecycleOwner.lifecycleScope.launch {
            val remainingMs =
                (aiCountdownDeadlineMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
            delay(remainingMs)
            val run = ZC_Application.app.aiWorkflowRun
            while (isAiSelectionAvailable(allowPaused = true) && run.isPaused()) {
                delay(100L)
            }
            if (
                aiSelectionCompleted ||
                aiCountdownPrograms.isEmpty() ||
                aiDialogRoot != dialogRoot ||
                !dialogRoot.isShown ||
                dialog?.isShowing != true ||
                !isAiSelectionAvailable(allowPaused = false)
            ) {
                return@launch
            }

            val activeProgramId = (activity as? MainActivity)?.currentApf?.id
            // Prefers the program open in the activity, otherwise the first listed; e.g. with ids
            // 2, 4 and 7, an open id 4 picks 4 and an open id 9 picks 2.
            val targetProgram =
                aiCountdownPrograms.firstOrNull { it.id == activeProgramId }
                    ?: aiCountdownPrograms.first()
            completeAiProgramSelection(targetProgram.id)
        }
    }

    private fun completeAiProgramSelection(programId: Int) {
        if (aiSelectionCompleted) {
            return
        }
        val dialogRoot = aiDialogRoot ?: return
        // A pick is accepted only while the list is shown, the dialog is showing and the workflow
        // is on the captured step and not paused.
        if (!dialogRoot.isShown || dialog?.isShowing != true || !isAiSelectionAvailable(allowPaused = false)) {
            return
        }
        // Marked completed before the suspending store, so a second tap or the countdown cannot
        // start another selection.
        aiSelectionCompleted = true
        aiCountdownJob?.cancel()
        aiSelectionJob = viewLifecycleOwner.lifecycleScope.launch {
            programDatastore.storeId(programId)
            // Rechecked after the store. If the step moved meanwhile, the id stays stored, but the
            // listener is not told and this coroutine does not dismiss.
            if (aiDialogRoot != dialogRoot || !isAiSelectionAvailable(allowPaused = false)) {
                return@launch
            }
            aiSelectionListener?.onProgramSelected(programId)
            dismissAllowingStateLoss()
        }
    }

    /**
     * True only while this fragment is added with the same view and the workflow run has the
     * captured generation, is not completed and sits on the captured step; a paused run counts
     * only with allowPaused.
     */
    private fun isAiSelectionAvailable(allowPaused: Boolean = false): Boolean {
        val dialogRoot = aiDialogRoot ?: return false
        if (!isAdded || view != dialogRoot) {
            return false
        }
        val run = ZC_Application.app.aiWorkflowRun
        val snapshot = run.current() ?: return false
        return run.generation == aiSelectionGeneration &&
            !snapshot.completed &&
            aiSelectionStepId != null &&
            snapshot.currentStep?.stepId == aiSelectionStepId &&
            (allowPaused || !snapshot.paused)
    }

    override fun onDestroyView() {
        // Cleared before super, so posted runnables and listeners are removed while the root
        // reference is still set.
        clearAiViewCallbacks()
        super.onDestroyView()
    }

    /** The back key and a touch outside end an AI selection as the cancel button does. */
    override fun onCancel(dialog: DialogInterface) {
        if (aiSelectionMode && !aiSelectionCompleted) {
            aiSelectionCompleted = true
            aiCountdownJob?.cancel()
            if (isAiSelectionAvailable(allowPaused = true)) {
                aiSelectionListener?.onProgramSelectionCancelled()
            }
        }
        super.onCancel(dialog)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // Dismissal clears the same callbacks as view destruction; clearing twice is harmless
        // since every entry is nulled.
        clearAiViewCallbacks()
        super.onDismiss(dialog)
    }

    /**
     * Nulling aiDialogRoot makes pending identity checks fail, so late coroutines and posts do
     * nothing; aiSelectionCompleted is not reset.
     */
    private fun clearAiViewCallbacks() {
        aiCountdownJob?.cancel()
        aiCountdownJob = null
        aiSelectionJob?.cancel()
        aiSelectionJob = null
        aiCountdownPrograms = emptyList()
        aiCountdownDeadlineMs = 0L
        aiPausedCountdownMs = 0L
        aiCreateProgramTargetRunnable?.let { aiDialogRoot?.removeCallbacks(it) }
        aiCreateProgramTargetRunnable = null
        aiCreateProgramTargetListener = null
        aiOverlayRunnable?.let { aiOverlayPostView?.removeCallbacks(it) }
        aiOverlayRunnable = null
        aiOverlayPostView = null
        aiPreDrawListener?.removeListener()
        aiPreDrawListener = null
        aiSelectionPreDrawListener?.removeListener()
        aiSelectionPreDrawListener = null
        aiCreateProgramTarget?.setOnClickListener(null)
        aiCreateProgramTarget = null
        aiDialogRoot = null
    }

    private fun notifyAiCreateProgramTargetReady() {
        // Needs a listener, a root and the target; an earlier pending post is dropped so only the
        // newest delivery runs.
        val listener = aiCreateProgramTargetListener ?: return
        val dialogRoot = aiDialogRoot ?: return
        val target = aiCreateProgramTarget ?: return
        aiCreateProgramTargetRunnable?.let(dialogRoot::removeCallbacks)
        // Runs after the current pass and delivers only if the listener is unchanged, the same
        // view is attached and the target is shown.
        val runnable = Runnable {
            if (listener == aiCreateProgramTargetListener && view == dialogRoot &&
                aiDialogRoot == dialogRoot && target.isShown
            ) {
                listener.onCreateProgramTargetReady(target)
            }
        }
        aiCreateProgramTargetRunnable = runnable
        dialogRoot.post(runnable)
    }

    /**
     * Receives the create-program view once it is attached and shown.
     */
    fun interface AiCreateProgramTargetListener {
        fun onCreateProgramTargetReady(target: View)
    }

    fun setAiCreateProgramTargetListener(listener: AiCreateProgramTargetListener?) {
        // Drops a delivery pending for the previous listener. A null listener stops deliveries,
        // and a new one is notified as soon as the view is ready.
        aiCreateProgramTargetRunnable?.let { aiDialogRoot?.removeCallbacks(it) }
        aiCreateProgramTargetRunnable = null
        aiCreateProgramTargetListener = listener
        notifyAiCreateProgramTargetReady()
    }
}
