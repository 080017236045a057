/*
 * Lets the user pick devices from a list for an action chosen by type: 0 sends them through
 * MainActivity.preSend and 1 clears their programs through clearProgram, while tapping a single
 * row opens ActDevDialog and closes this one. Device activation states come from the cached MAC
 * set and are refreshed from KtUtils.actMacSet while the view lives, and a select-all box both
 * mirrors and drives the per-row selection. In AI selection mode a countdown ends the choice on
 * its own, using the devices already selected or the first one with actState 0 or 2, and reports a
 * selection, an empty list or a cancel to an AiDeviceSelectionListener. The countdown can be
 * paused and resumed, and it is tied to aiWorkflowRun's generation, so a newer run stops it.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.core.view.OneShotPreDrawListener
import androidx.core.view.isVisible
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.adapter.SelectIpAdapter
import com.dallaria.ledcontrol.ai.AiWorkflowInterruptionGuard
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.ActInfo
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.DialogSelectIpBinding
import com.dallaria.ledcontrol.utils.KtUtils
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.logCat
import com.dallaria.ledcontrol.utils.showToast
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

private const val WORKFLOW_SELECTION_WINDOW_TYPE = 1000

@AndroidEntryPoint(DialogFragment::class)
class SelectIpDialogFragment @JvmOverloads constructor(
    list: List<DeviceInfo>,
    type: Int,
    private var aiSelectionMode: Boolean = false,
    private var aiTimeoutSeconds: Int = 5,
    private var aiSelectionListener: AiDeviceSelectionListener? = null
) : Hilt_SelectIpDialogFragment() {

    /**
     * When the system re-creates the fragment through this constructor, the fragment manager
     * replaces these empty arguments with the saved ones, so list and type come back.
     */
    constructor() : this(emptyList(), 0)

    init {
        // Kept in the arguments, so a dialog that the system re-creates shows the same devices
        // for the same action.
        arguments = deviceListArguments(list).apply { putInt(KEY_TYPE, type) }
    }

    val list: List<DeviceInfo>
        get() = argumentDevices
    /**
     * Read from the arguments on each access; falls back to 0 when no arguments are set.
     */
    val type: Int
        get() = arguments?.getInt(KEY_TYPE) ?: 0

    private lateinit var selectIpAdapter: SelectIpAdapter
    private val binding by ViewBindingDelegate(DialogSelectIpBinding::class.java, this)
    /**
     * Set by the select-all click and read by the delayed check-change handler to tell taps apart
     * from programmatic changes.
     */
    private var fromUser = false
    private var aiCountdownJob: Job? = null
    /**
     * Absolute deadline in SystemClock.elapsedRealtime milliseconds; pausing turns it into
     * aiPausedCountdownMs.
     */
    private var aiCountdownDeadlineMs = 0L
    private var aiPausedCountdownMs = 0L
    /**
     * Once true, no further listener callback is made and no countdown completes the selection.
     */
    private var aiSelectionCompleted = false

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return super.onCreateDialog(savedInstanceState).apply {
            window?.setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Outside AI mode every device starts unselected; in AI mode an earlier choice, such as
        // one from setAiPreferredDevice, is kept.
        if (!aiSelectionMode) {
            for (deviceInfo in list) {
                deviceInfo.isSelect = false
            }
        }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the cached states before the first submitList, so rows start with known states.
        KtUtils.applyActStateByMacSet(list, KtUtils.getActMacSetFromCache())

        selectIpAdapter = SelectIpAdapter(0, block = {
            // Count of selectable devices (actState not 1) now, compared with the adapter's
            // selected count to sync the select-all box.
            val selectableCount = list.count { it.actState != 1 }
            if (it.size < selectableCount) {
                // With 5 devices of which 2 have actState 1, three are selectable: 2 selected
                // unchecks the box, 3 checks it, and any other count leaves it as it is.
                binding.checkSelectAll.isChecked = false
            } else if (it.size == selectableCount) {
                binding.checkSelectAll.isChecked = true
            }
        })
        // The fourth ActInfo value is 1 for type 0 and 5 for any other type; this dialog closes
        // after handing off.
        selectIpAdapter.setClickListener {
            activity?.supportFragmentManager?.let { manager ->
                ActDevDialog(
                    ActInfo(
                        it.mac,
                        it.devicecode,
                        it.devName,
                        if (type == 0) 1 else 5,
                        it.password
                    )
                )
                    .show(manager, "ACT")
            }
            dismiss()
        }
        binding.rvSelect.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSelect.adapter = selectIpAdapter
        // A fresh copy is submitted each time rather than the same list object.
        selectIpAdapter.submitList(ArrayList(list))
        if (aiSelectionMode) {
            // Targets the first selected device, otherwise the first with actState 0 or 2, or null
            // when neither exists.
            selectIpAdapter.setAiWorkflowTarget(
                list.firstOrNull { it.isSelect } ?: list.firstOrNull { it.actState == 0 || it.actState == 2 }
            )
        }
        applyDeviceListEmptyState()
        // Runs after the empty-state update; in AI mode with an empty list it reports and
        // dismisses at once.
        prepareAiDeviceSelectionIfNeeded()

        viewLifecycleOwner.lifecycleScope.launch {
            // An empty set is skipped, so the current states stay.
            KtUtils.actMacSet.collectLatest { set ->
                if (set.isEmpty()) return@collectLatest
                KtUtils.applyActStateByMacSet(list, set)
                selectIpAdapter.submitList(ArrayList(list))
                applyDeviceListEmptyState()
            }
        }
        binding.tvCancel.setOnClickListener {
            // A cancel in AI mode is reported once, and only if the countdown has not already
            // completed the selection.
            if (aiSelectionMode && !aiSelectionCompleted) {
                aiSelectionCompleted = true
                aiCountdownJob?.cancel()
                aiSelectionListener?.onDeviceSelectionCancelled()
            }
            dismiss()
        }
        val mainAty = activity as MainActivity
        binding.tvSure.setOnClickListener {
            val selectList = selectIpAdapter.currentList.filter { it.isSelect }
            if (selectList.isNotEmpty()) {
                if (aiSelectionMode) {
                    completeAiDeviceSelection(selectList)
                } else when (type) {
                    0 -> {
                        mainAty.preSend(selectList, selectList.size)
                        dismiss()

                    }

                    1 -> {
                        mainAty.clearProgram(selectList)
                        dismiss()
                    }
                }
            } else {
                showToast(getString(R.string.select_dev_toast))
            }
            for (deviceInfo in selectList) {
                deviceInfo.devName.logCat()
            }
        }
        // This callback fires both for taps and when the adapter block sets isChecked. On a tap it
        // runs before the click listener below sets fromUser, so the 50 ms delay lets the flag be
        // seen; programmatic changes leave fromUser false and are ignored.
        binding.checkSelectAll.setOnCheckedChangeListener { box, checked ->
            // Nothing selectable when every device is already active
            if (selectIpAdapter.currentList.all { it.actState == 1 }) box.isChecked =
                false
            viewLifecycleOwner.lifecycleScope.launch {
                delay(50)
                if (fromUser) {
                    checked.logCat()
                    if (checked) {
                        // Devices with actState 1 are never changed; emitSend gets 1 after
                        // selecting all and 2 after clearing.
                        for (deviceInfo in selectIpAdapter.currentList.filter { !it.isSelect && it.actState != 1 }) {
                            deviceInfo.isSelect = true
                        }
                        KtUtils.emitSend(lifecycleScope, 1)
                    } else {
                        for (deviceInfo in selectIpAdapter.currentList.filter { it.isSelect && it.actState != 1 }) {
                            deviceInfo.isSelect = false
                        }
                        KtUtils.emitSend(lifecycleScope, 2)
                    }
                    selectIpAdapter.refreshCheckUi()
                    // Reset so that later programmatic changes are ignored again.
                    fromUser = false
                }
            }


        }
        binding.checkSelectAll.setOnClickListener { fromUser = true }
        // Runs once before the first draw: full-width window, and setCancelable(false) so back
        // presses and outside touches don't close the dialog, leaving the buttons or a selection
        // to do it.
        OneShotPreDrawListener.add(view) {
            if (this.view === view) {
                dialog?.apply {
                    window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    setCancelable(false)
                }
                if (aiSelectionMode) {
                    (activity as? MainActivity)?.watchAiWorkflowSelectionTarget(view)
                }
            }
        }
    }

    /**
     * An empty list shows the empty message and hides both the list and the select-all box.
     */
    private fun applyDeviceListEmptyState() {
        val isEmpty = list.isEmpty()
        binding.tvEmptyDevices.isVisible = isEmpty
        binding.rvSelect.isVisible = !isEmpty
        binding.checkSelectAll.isVisible = !isEmpty
    }

    /**
     * Starts the countdown at most once: the job field stays non-null after it is cancelled or
     * finishes, so later calls skip it and only resumeAiSelectionCountdown restarts it. An empty
     * list ends the selection at once with onDeviceListEmpty; a timeout of 0 or less starts no
     * countdown. A 5 s timeout at elapsedRealtime 100000 gives a deadline of 105000.
     */
    private fun prepareAiDeviceSelectionIfNeeded() {
        if (!aiSelectionMode || aiSelectionCompleted || aiCountdownJob != null) return
        if (list.isEmpty()) {
            aiSelectionCompleted = true
            aiSelectionListener?.onDeviceListEmpty()
            dismissAllowingStateLoss()
            return
        }
        if (aiTimeoutSeconds <= 0) return
        aiCountdownDeadlineMs = SystemClock.elapsedRealtime() + aiTimeoutSeconds.coerceAtLeast(1) * 1000L
        scheduleAiDeviceSelection()
    }

    /**
     * Lets AI mode begin after construction and is ignored once a selection has completed. Before
     * the view exists only the settings are stored and onViewCreated acts on them; with a view,
     * the target, the countdown and the activity's watch are set up here.
     */
    fun startAiSelection(timeoutSeconds: Int, listener: AiDeviceSelectionListener) {
        if (aiSelectionCompleted) return
        aiSelectionMode = true
        aiTimeoutSeconds = timeoutSeconds
        aiSelectionListener = listener
        if (!::selectIpAdapter.isInitialized) return
        selectIpAdapter.setAiWorkflowTarget(
            list.firstOrNull { it.isSelect } ?: list.firstOrNull { it.actState == 0 || it.actState == 2 }
        )
        prepareAiDeviceSelectionIfNeeded()
        view?.let { root ->
            OneShotPreDrawListener.add(root) {
                if (this.view === root && aiSelectionMode) {
                    (activity as? MainActivity)?.watchAiWorkflowSelectionTarget(root)
                }
            }
        }
    }

    /**
     * The MAC match ignores case, and the matched device becomes the only selected one, compared
     * by reference. A blank or unknown MAC changes nothing.
     */
    fun setAiPreferredDevice(mac: String?) {
        if (mac.isNullOrBlank()) return
        val device = list.firstOrNull { it.mac.equals(mac, ignoreCase = true) } ?: return
        list.forEach { it.isSelect = it === device }
        if (::selectIpAdapter.isInitialized) {
            selectIpAdapter.setAiWorkflowTarget(device)
            selectIpAdapter.refreshCheckUi()
        }
    }

    /**
     * Returns the remaining milliseconds, or -1 when not in AI mode, already completed or never
     * counting down. With a deadline of 105000 at 102000 it stores and returns 3000.
     */
    fun pauseAiSelectionCountdown(): Long {
        if (!aiSelectionMode || aiSelectionCompleted || aiCountdownJob == null) return -1L
        aiPausedCountdownMs = (aiCountdownDeadlineMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L)
        aiCountdownJob?.cancel()
        return aiPausedCountdownMs
    }

    /**
     * Sets a new deadline from the stored remainder; if nothing was paused before, the remainder
     * is 0 and the selection runs at once.
     */
    fun resumeAiSelectionCountdown(): Long {
        if (!aiSelectionMode || aiSelectionCompleted) return -1L
        aiCountdownDeadlineMs = SystemClock.elapsedRealtime() + aiPausedCountdownMs
        scheduleAiDeviceSelection()
        return aiPausedCountdownMs
    }

    /**
     * Captures the run generation when scheduling. When the delay ends, the run is skipped if the
     * selection completed, a newer run started, the run is paused or the interruption guard
     * refuses, and a skipped run is not rescheduled. With nothing selected it falls back to the
     * first device with actState 0 or 2; with none, the empty list leads to onDeviceListEmpty.
     */
    private fun scheduleAiDeviceSelection() {
        aiCountdownJob?.cancel()
        val runGeneration = ZC_Application.app.aiWorkflowRun.generation
        aiCountdownJob = viewLifecycleOwner.lifecycleScope.launch {
            delay((aiCountdownDeadlineMs - SystemClock.elapsedRealtime()).coerceAtLeast(0L))
            if (aiSelectionCompleted || runGeneration != ZC_Application.app.aiWorkflowRun.generation || ZC_Application.app.aiWorkflowRun.isPaused() || !AiWorkflowInterruptionGuard.canExecute()) return@launch
            completeAiDeviceSelection(selectIpAdapter.currentList.filter { it.isSelect }.ifEmpty {
                selectIpAdapter.currentList.firstOrNull { it.actState == 0 || it.actState == 2 }?.let { listOf(it) }.orEmpty()
            })
        }
    }

    /**
     * Does nothing while the run is paused, which also makes the OK button inert then.
     * aiSelectionCompleted is set before the callbacks so each fires only once, and
     * dismissAllowingStateLoss lets the dialog close even after state was saved.
     */
    private fun completeAiDeviceSelection(selected: List<DeviceInfo>) {
        if (aiSelectionCompleted) return
        if (ZC_Application.app.aiWorkflowRun.isPaused()) return
        if (selected.isEmpty()) {
            aiSelectionCompleted = true
            aiCountdownJob?.cancel()
            aiSelectionListener?.onDeviceListEmpty()
            dismissAllowingStateLoss()
            return
        }
        aiSelectionCompleted = true
        aiCountdownJob?.cancel()
        aiSelectionListener?.onDevicesSelected(ArrayList(selected))
        dismissAllowingStateLoss()
    }

    /**
     * With the listener dropped, a later view of this fragment reports to no one until
     * startAiSelection sets a new one.
     */
    override fun onDestroyView() {
        aiCountdownJob?.cancel()
        aiSelectionListener = null
        super.onDestroyView()
    }

    private companion object {
        const val KEY_TYPE = "type"
    }
}
