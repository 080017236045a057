/*
 * Edits program playback settings: date range, time-of-day range, weekdays, duration per item and
 * replace/append mode. On view creation it copies the activity-scoped MainViewModel's
 * programSettings into private fields, the picker dialogs edit those fields, and onConfirm builds
 * a new ProgramSettings, stores it in the view model and hands it to MainActivity. A non-empty
 * device list from the arguments also triggers sending to those devices, while an empty list means
 * the settings are only saved. Each picker is shown through showPlatformDialog so the AI overlay
 * is raised after it appears.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.AlertDialog
import android.app.DatePickerDialog
import android.app.Dialog
import android.app.TimePickerDialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.core.view.isVisible
import androidx.fragment.app.activityViewModels
import com.google.android.material.checkbox.MaterialCheckBox
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.ai.AiWorkflowScreenActionExecutor
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.bean.ProgramSettings
import com.dallaria.ledcontrol.databinding.DialogProgramSettingsBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.viewmodels.MainViewModel
import java.util.Calendar
import java.util.Locale

/**
 * 节目设置弹窗：播出日期、播出时间段、播出时长(秒)、模式(替换/新增)
 */
class ProgramSettingsDialogFragment : AiLayerDialogFragment() {

    companion object {
        private const val KEY_DEVICE_LIST = "device_list"

        /**
         * Stores the list under KEY_DEVICE_LIST for onCreate to read back; passing an empty list
         * puts the dialog in edit-only mode.
         */
        fun newInstance(deviceList: ArrayList<DeviceInfo>): ProgramSettingsDialogFragment {
            val f = ProgramSettingsDialogFragment()
            f.arguments = Bundle().apply { putParcelableArrayList(KEY_DEVICE_LIST, deviceList) }
            return f
        }
    }

    /** Shows a platform dialog as a panel window and keeps the AI overlay above it. */
    private fun showPlatformDialog(dialog: Dialog) {
        // The window type is set before show() so it applies when the window is added; the AI
        // hooks below run only after show().
        dialog.window?.setType(android.view.WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        dialog.show()
        activity?.let { activity ->
            AiWorkflowScreenActionExecutor.onPlatformDialogShown(activity, dialog)
        }
        ZC_Application.app.aiGlobalFloatingWindow.promoteOverlayAfterPlatformDialogShown()
    }


    private val binding by ViewBindingDelegate(DialogProgramSettingsBinding::class.java, this)
    private val viewModel: MainViewModel by activityViewModels()

    private var deviceList: ArrayList<DeviceInfo> = arrayListOf()

    /**
     * Display defaults in slash form; onViewCreated overwrites all of these from the view model
     * before any view shows them.
     */
    private var startDateStr = "1970/01/01"
    private var endDateStr = "2032/12/31"
    private var startTimeStr = "00:00:00"
    private var endTimeStr = "23:59:59"
    /**
     * Day numbers 1..7 map to checkbox index day - 1, Monday first, following the order in
     * showWeekdaysDialog.
     */
    private var weekdaysSet = (1..7).toSet()
    private var durationSec = 10

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Missing arguments or a missing list both give an empty list, which makes isEditOnly()
        // true.
        deviceList = arguments?.getParcelableArrayList(KEY_DEVICE_LIST) ?: arrayListOf()
    }

    private fun isEditOnly(): Boolean = deviceList.isEmpty()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        binding.root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog?.window?.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        val settings = viewModel.programSettings
        // Stored dates use dashes and shown dates use slashes; onConfirm converts back with the
        // reverse replace.
        startDateStr = settings.startDate.replace("-", "/")
        endDateStr = settings.endDate.replace("-", "/")
        startTimeStr = settings.startTime
        endTimeStr = settings.endTime
        // "7" means every day; otherwise a comma list is parsed, dropping non-numbers and values
        // outside 1..7, so " 1, 3,9,x" gives {1, 3}, and an empty result falls back to all seven
        // days.
        weekdaysSet = when (settings.weekdays) {
            "7" -> (1..7).toSet()
            else -> settings.weekdays.split(",").mapNotNull { it.trim().toIntOrNull() }.filter { it in 1..7 }.toSet()
                .takeIf { it.isNotEmpty() } ?: (1..7).toSet()
        }
        durationSec = settings.durationSec
        binding.switchDatePlay.isChecked = settings.useDateRange
        binding.switchTimePlay.isChecked = settings.useTimeRange
        binding.layoutDateRange.isVisible = settings.useDateRange
        // Any pType other than "add", including an empty one, selects replace.
        binding.radioReplace.isChecked = settings.pType != "add"
        binding.radioAppend.isChecked = settings.pType == "add"

        updateDateViews()
        updateTimeViews()
        updateWeekdaysSummary()
        binding.tvDuration.text = getString(R.string.duration_seconds, durationSec)

        // Turning the date switch off only hides the fields; the chosen dates stay in memory, and
        // onConfirm ignores them while the switch is off.
        binding.switchDatePlay.setOnCheckedChangeListener { _, isChecked ->
            binding.layoutDateRange.isVisible = isChecked
        }
        // The time switch has no live effect; its state is read only in onConfirm.
        binding.switchTimePlay.setOnCheckedChangeListener { _, _ -> }

        binding.tvStartDate.setOnClickListener { showDatePicker(true) }
        binding.tvEndDate.setOnClickListener { showDatePicker(false) }
        binding.tvStartTime.setOnClickListener { showTimePicker(true) }
        binding.tvEndTime.setOnClickListener { showTimePicker(false) }
        binding.layoutWeekdays.setOnClickListener { showWeekdaysDialog() }
        binding.tvDuration.setOnClickListener { showDurationDialog() }
        binding.tvCancel.setOnClickListener { dismiss() }
        // Hidden in edit-only mode, because it clears programs on deviceList and then closes.
        binding.tvCancelPublish.isVisible = !isEditOnly()
        binding.tvCancelPublish.setOnClickListener {
            (activity as? MainActivity)?.clearProgram(deviceList)
            dismiss()
        }
        binding.tvConfirm.setOnClickListener { onConfirm() }
    }

    private fun updateDateViews() {
        binding.tvStartDate.text = startDateStr
        binding.tvEndDate.text = endDateStr
    }

    private fun updateTimeViews() {
        binding.tvStartTime.text = startTimeStr
        binding.tvEndTime.text = endTimeStr
    }

    private fun updateWeekdaysSummary() {
        // A full set shows the "all" string; otherwise sorted short names, so {3, 1} shows day 1
        // then day 3.
        binding.tvWeekdaysSummary.text =
            if (weekdaysSet.size == 7) getString(R.string.weekdays_all)
            else weekdaysSet.sorted().joinToString(" ") { getWeekdayShort(it) }
    }

    private fun getWeekdayShort(day: Int): String {
        // The resource is split on single spaces, so token day - 1 is the name; a day with no
        // token yields an empty string.
        val arr = getString(R.string.weekdays_short).split(" ")
        return arr.getOrNull(day - 1) ?: ""
    }

    private fun showDatePicker(isStart: Boolean) {
        val cal = Calendar.getInstance(Locale.getDefault())
        val str = if (isStart) startDateStr else endDateStr
        // Parts that do not parse leave the calendar at the current date for that field.
        val (y, m, d) = parseDate(str)
        y?.let { cal.set(Calendar.YEAR, it) }
        // Calendar months are zero-based, so stored month 5 becomes 4 here and the listener adds 1
        // back.
        m?.let { cal.set(Calendar.MONTH, it - 1) }
        d?.let { cal.set(Calendar.DAY_OF_MONTH, it) }
        val dialog = DatePickerDialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Dialog,
            { _, year, month, day ->
                val formatted = String.format(Locale.US, "%04d/%02d/%02d", year, month + 1, day)
                if (isStart) startDateStr = formatted else endDateStr = formatted
                updateDateViews()
            },
            cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH)
        )
        showPlatformDialog(dialog)
    }

    private fun parseDate(s: String): Triple<Int?, Int?, Int?> {
        val parts = s.split("/", "-")
        return Triple(parts.getOrNull(0)?.toIntOrNull(), parts.getOrNull(1)?.toIntOrNull(), parts.getOrNull(2)?.toIntOrNull())
    }

    private fun showTimePicker(isStart: Boolean) {
        val cal = Calendar.getInstance(Locale.getDefault())
        val str = if (isStart) startTimeStr else endTimeStr
        val (h, min, sec) = parseTime(str)
        h?.let { cal.set(Calendar.HOUR_OF_DAY, it) }
        min?.let { cal.set(Calendar.MINUTE, it) }
        // The seconds are set but the picker takes only hour and minute, and the listener writes
        // ":00", so picking a time turns "23:59:59" into "23:59:00".
        sec?.let { cal.set(Calendar.SECOND, it) }
        val dialog = TimePickerDialog(
            requireContext(),
            android.R.style.Theme_DeviceDefault_Dialog,
            { _, hour, minute ->
                val formatted = String.format(Locale.US, "%02d:%02d:00", hour, minute)
                if (isStart) startTimeStr = formatted else endTimeStr = formatted
                updateTimeViews()
            },
            cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true
        )
        showPlatformDialog(dialog)
    }

    private fun parseTime(s: String): Triple<Int?, Int?, Int?> {
        val parts = s.split(":")
        return Triple(parts.getOrNull(0)?.toIntOrNull(), parts.getOrNull(1)?.toIntOrNull(), parts.getOrNull(2)?.toIntOrNull())
    }

    private fun showWeekdaysDialog() {
        val dialogView = layoutInflater.inflate(R.layout.dialog_weekdays, null)
        val cbSelectAll = dialogView.findViewById<MaterialCheckBox>(R.id.cb_weekdays_select_all)
        // List order Monday..Sunday must match day numbers 1..7 used in weekdaysSet.
        val cbs = listOf(
            dialogView.findViewById<MaterialCheckBox>(R.id.cb_monday),
            dialogView.findViewById<MaterialCheckBox>(R.id.cb_tuesday),
            dialogView.findViewById<MaterialCheckBox>(R.id.cb_wednesday),
            dialogView.findViewById<MaterialCheckBox>(R.id.cb_thursday),
            dialogView.findViewById<MaterialCheckBox>(R.id.cb_friday),
            dialogView.findViewById<MaterialCheckBox>(R.id.cb_saturday),
            dialogView.findViewById<MaterialCheckBox>(R.id.cb_sunday)
        )
        (1..7).forEach { i -> cbs[i - 1].isChecked = i in weekdaysSet }
        cbSelectAll.isChecked = weekdaysSet.size == 7
        // Setting every day box here fires each box's own listener, which then re-syncs this box.
        cbSelectAll.setOnCheckedChangeListener { _, isChecked ->
            cbs.forEach { it.isChecked = isChecked }
        }
        cbs.forEach { cb ->
            cb.setOnCheckedChangeListener { _, _ ->
                val allChecked = cbs.all { it.isChecked }
                // The listener is detached first so that syncing select-all does not cascade:
                // unchecking one day would uncheck select-all, and its listener would then clear
                // every day.
                cbSelectAll.setOnCheckedChangeListener(null)
                cbSelectAll.isChecked = allChecked
                cbSelectAll.setOnCheckedChangeListener { _, isChecked ->
                    cbs.forEach { it.isChecked = isChecked }
                }
            }
        }
        val alertDialog = AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Dialog)
            .setView(dialogView)
            .create()
        dialogView.findViewById<View>(R.id.tv_weekdays_ok).setOnClickListener {
            // Days are read from the boxes only on OK; closing the dialog any other way discards
            // the changes, and selecting no day saves all seven.
            weekdaysSet = (1..7).mapNotNull { i -> if (cbs[i - 1].isChecked) i else null }.toSet()
            if (weekdaysSet.isEmpty()) weekdaysSet = (1..7).toSet()
            updateWeekdaysSummary()
            alertDialog.dismiss()
        }
        showPlatformDialog(alertDialog)
    }

    private fun showDurationDialog() {
        val options = arrayOf("5 sec", "10 sec", "20 sec", "30 sec", "60 sec")
        val values = listOf(5, 10, 20, 30, 60)
        // indexOf returns -1 for a duration not in the list, so it is clamped and the first option
        // (5 sec) is preselected.
        val selected = values.indexOf(durationSec).coerceAtLeast(0)
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(getString(R.string.duration))
            .setSingleChoiceItems(options, selected) { dialogInterface, which ->
                durationSec = values[which]
                binding.tvDuration.text = getString(R.string.duration_seconds, durationSec)
                dialogInterface.dismiss()
            }
            .setNegativeButton(getString(R.string.cancel), null)
            .create()
        showPlatformDialog(dialog)
    }

    private fun onConfirm() {
        val oldSet = viewModel.programSettings
        val datePlay = binding.switchDatePlay.isChecked
        val timePlay = binding.switchTimePlay.isChecked
        // With the date switch off, the full default range is saved whatever dates were picked;
        // the same applies to times below.
        val start = if (datePlay) startDateStr.replace("/", "-") else "1970-01-01"
        val end = if (datePlay) endDateStr.replace("/", "-") else "2032-12-31"
        // Deadline and forever flag are not edited here and carry over unchanged from the current
        // settings.
        val limitTime = oldSet.planDeadLine
        val limitTimeOn = oldSet.forever
        val startTimeVal = if (timePlay) startTimeStr else "00:00:00"
        val endTimeVal = if (timePlay) endTimeStr else "23:59:59"
        // Equal start and end times are rejected only when the time range is on; the dialog stays
        // open for correction.
        if (timePlay && startTimeVal == endTimeVal) {
            Toast.makeText(requireContext(), getString(R.string.start_end_time_cannot_same), Toast.LENGTH_SHORT).show()
            return
        }
        // Encoding mirrors onViewCreated's parser: all seven days become "7", otherwise a sorted
        // comma list such as "1,3,5".
        val weekdays = if (weekdaysSet.size == 7) "7" else weekdaysSet.sorted().joinToString(",")
        val pType = if (binding.radioAppend.isChecked) "add" else "replace"
        val result = ProgramSettings(
            useDateRange = datePlay,
            startDate = start,
            endDate = end,
            planDeadLine = limitTime,
            forever = limitTimeOn,
            useTimeRange = timePlay,
            startTime = startTimeVal,
            endTime = endTimeVal,
            weekdays = weekdays,
            durationSec = durationSec,
            pType = pType
        )
        // The view model is updated before MainActivity receives the same object, so a reopened
        // dialog shows these values.
        viewModel.programSettings = result
        (activity as? MainActivity)?.setProgramSettings(result)
        // Only a dialog opened with devices goes on to send; edit-only mode just saves and closes.
        if (!isEditOnly()) {
            (activity as? MainActivity)?.preSend(deviceList, deviceList.size)
        }
        dismiss()
    }
}
