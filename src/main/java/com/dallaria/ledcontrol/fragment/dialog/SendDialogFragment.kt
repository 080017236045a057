/*
 * Shows a dialog with one progress row per chosen device and keeps each row updated while a
 * program is sent. The row list is built in onViewCreated. A coroutine collects the view model's
 * progress emissions and matches each one to its row by normalized MAC. It then updates the row
 * and asks the adapter to redraw it. Once a device reaches 5%, the time it took to get there is
 * scaled up to a remaining-time estimate, which the row binder reads from shared maps. A one-off
 * check 10 s after the view is created resends to devices still at zero, and onDestroyView clears
 * every map.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.OneShotPreDrawListener
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.adapter.SendAdapter
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.bean.ProgressInfo
import com.dallaria.ledcontrol.databinding.DialogSendProgressBinding
import com.dallaria.ledcontrol.utils.LogUtil
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.viewmodels.MainViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import java.util.LinkedHashMap
import java.util.Locale

class SendDialogFragment : AiLayerDialogFragment {

    private val binding by ViewBindingDelegate(DialogSendProgressBinding::class.java, this)
    private val viewModel: MainViewModel by activityViewModels()
    private val progressList = ArrayList<ProgressInfo>()
    /**
     * Normalized MAC to row position in progressList, filled once when the rows are built and used
     * to route each emission to its row.
     */
    private val macIndexMap = LinkedHashMap<String, Int>()
    /**
     * First emission time per device. Together with etaStartProgressMap, it is the baseline for
     * the time-to-5% estimate.
     */
    private val etaStartTimeMap = LinkedHashMap<String, Long>()
    private val etaStartProgressMap = LinkedHashMap<String, Double>()
    /**
     * Estimated time (ms) to reach etaTargetPercent per device. Its presence is what lets a row
     * show a remaining time instead of the "calculating" text.
     */
    private val etaTimeTo5Map = LinkedHashMap<String, Long>()
    private val etaLastUiUpdateMap = LinkedHashMap<String, Long>()
    private val etaTargetPercent = 5.0
    private val etaUpdateIntervalMs = 1000L
    /**
     * 7,200,000 ms, so any computed remaining time is capped at 2 hours.
     */
    private val etaMaxRemainingMs = 120 * 60 * 1000L

    private var infos: List<DeviceInfo> = emptyList()
    private var infoChooser: List<DeviceInfo> = emptyList()
    private var onFinish: () -> Unit = {}
    private var progressJob: Job? = null
    private var hasCompleted = false
    private var hasShownPoorNetworkToast = false
    private val lastProgressMap = LinkedHashMap<String, Double>()
    private val lastTimeMap = LinkedHashMap<String, Long>()
    private var firstProgressAtMs: Long? = null
    private val remainingTimeMap = LinkedHashMap<String, Long>()
    private var programSizeText: String? = null

    constructor() : super()

    constructor(
        infos: List<DeviceInfo>,
        infoChooser: List<DeviceInfo>
    ) : this(infos, infoChooser, null)

    /**
     * Fields set here live only on this instance. A fragment rebuilt with the no-arg constructor
     * starts empty and recovers them from arguments in onCreate.
     */
    constructor(
        infos: List<DeviceInfo>,
        infoChooser: List<DeviceInfo>,
        programSizeText: String?
    ) : this() {
        this.infos = infos
        this.infoChooser = infoChooser
        this.programSizeText = programSizeText
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Arguments are read only when a constructor left a list empty. A parsed list replaces a
        // field only if it is non-empty, while programSizeText is always overwritten, even with
        // null.
        if (infos.isEmpty() || infoChooser.isEmpty()) {
            arguments?.let { args ->
                @Suppress("DEPRECATION")
                val parsedInfos = args.getParcelableArrayList<DeviceInfo>(KEY_INFOS)
                @Suppress("DEPRECATION")
                val parsedChooser = args.getParcelableArrayList<DeviceInfo>(KEY_CHOOSER)
                if (!parsedInfos.isNullOrEmpty()) infos = parsedInfos
                if (!parsedChooser.isNullOrEmpty()) infoChooser = parsedChooser
                programSizeText = args.getString(KEY_PROGRAM_SIZE_TEXT)
            }
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.setType(WORKFLOW_PROGRESS_WINDOW_TYPE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // With no devices there are no rows to show, so the dialog closes at once.
        if (infos.isEmpty() || infoChooser.isEmpty()) {
            dismissAllowingStateLoss()
            return
        }

        val adapter = SendAdapter()
        binding.rvSend.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSend.adapter = adapter
        // 禁用动态变化以避免频繁刷新导致的抖动
        (binding.rvSend.itemAnimator as? androidx.recyclerview.widget.SimpleItemAnimator)?.supportsChangeAnimations = false
        binding.rvSend.itemAnimator?.changeDuration = 0L

        binding.tvOk.setOnClickListener {
            dismiss()
        }
        // Clears the program on the chosen devices through MainActivity, if that is the host, then
        // closes.
        binding.tvCancelPublish.setOnClickListener {
            (activity as? com.dallaria.ledcontrol.activity.MainActivity)?.clearProgram(infoChooser)
            dismiss()
        }
        binding.tvCourse.setOnClickListener{
            CourseDialog(getString(R.string.course_url_3)).show(parentFragmentManager,"CourseDialog")
        }

        // Every chosen device starts with a "0" row, in infoChooser order, so the rows' indexes
        // match macIndexMap.
        val initialProgress = infoChooser.map { ProgressInfo("0", it.mac) }
        val nameByMac = infos.associate { it.mac to it.devName }
        progressList.clear()
        progressList.addAll(initialProgress)
        macIndexMap.clear()
        progressList.forEachIndexed { idx, p ->
            macIndexMap[normalizeMac(p.mac)] = idx
        }
        adapter.submitList(progressList)

        progressJob?.cancel()
        // Runs in the view lifecycle scope, so it stops when the view is destroyed. It is also
        // kept in progressJob so it can be cancelled explicitly.
        progressJob = viewLifecycleOwner.lifecycleScope.launch {
            viewModel.progress.collect { progress ->
                if (!isAdded) return@collect
                val key = normalizeMac(progress.mac)
                // Emissions for a MAC with no row are ignored.
                val idx = macIndexMap[key]
                if (idx != null) {
                    val prev = progressList[idx]
                    // Progress text that fails to parse counts as 0.0.
                    val prevProgress = prev.download?.toDoubleOrNull() ?: 0.0

                    val currentTime = System.currentTimeMillis()

                    val currentProgress = progress.progress?.toDoubleOrNull() ?: 0.0

                        // 记录首次收到进度的时间与进度，作为 ETA 估算起点
                        if (!etaStartTimeMap.containsKey(key)) {
                            // Only the first emission sets the baseline, so later emissions
                            // measure elapsed time from it.
                            etaStartTimeMap[key] = currentTime
                            etaStartProgressMap[key] = currentProgress
                        }

                        // An estimate is stored once per device. If it comes out 0 (for example,
                        // the first emission is already at or above 5% with zero elapsed time),
                        // nothing is stored and the next emission tries again.
                        if (currentProgress <= 100.0 && currentProgress >= etaTargetPercent) {
                            if (!etaTimeTo5Map.containsKey(key)) {
                                val startTime = etaStartTimeMap[key] ?: currentTime
                                val startProgress = etaStartProgressMap[key] ?: 0.0
                                val estimate = estimateTimeToTargetPercent(startProgress, currentProgress, currentTime - startTime, etaTargetPercent)
                                if (estimate > 0L) etaTimeTo5Map[key] = estimate
                            }
                        } else {
                            // 若进度掉回 5% 以下，允许重新计算
                            etaTimeTo5Map.remove(key)
                        }

                        lastProgressMap[key] = currentProgress
                        lastTimeMap[key] = currentTime

                        //进度倒退 - 不做进度更新
                        if(currentProgress < prevProgress){
                            LogUtil.d("SendDialogFragment","进度倒退:$prevProgress -> $currentProgress, mac=$key")
                            return@collect
                        }

                        // This is the same object as prev, so the writes below change the row in
                        // place.
                        val newProgressInfo = progressList[idx]
                        // Only an exact 100.0 logs the elapsed time. For example, 125,000 ms since
                        // publishStartTime gives 125 s, logged as 2 minutes 5 seconds.
                        if (progress.progress?.toDoubleOrNull() == 100.0) {
                            hasCompleted = true
                            val publishStartTime = ZC_Application.currentUploadTask?.publishStartTime ?: 0L
                            if (publishStartTime > 0) {
                                val elapsedSeconds = (currentTime - publishStartTime) / 1000
                                val minutes = elapsedSeconds / 60
                                val seconds = elapsedSeconds % 60
                                LogUtil.d("SendDialogFragment", "发布耗时: ${minutes}分${seconds}秒, mac=$key")
                            }
                        }

                        if (etaTimeTo5Map.containsKey(key)){
                            val tTo5 = etaTimeTo5Map[key] ?: 0L
                            val lastUi = etaLastUiUpdateMap[key] ?: 0L
                            // The stored remaining time changes at most once per second per
                            // device. Between refreshes, the row keeps showing the last value.
                            if (currentTime - lastUi >= etaUpdateIntervalMs) {

                                // For example, tTo5 = 8,000 ms and progress 6% give 160,000 × 0.94
                                // = 150,400 ms, shown as 02:30.
                                val calculated = calcRemainingMsFromTimeToTargetPercent(tTo5,currentProgress, etaTargetPercent).coerceIn(0L, etaMaxRemainingMs)
                                val finalMs = calculated
                                remainingTimeMap[key] = finalMs
                                etaLastUiUpdateMap[key] = currentTime
                            }
                        }
                        // 未达到 etaTargetPercent 前不展示 ETA

                    newProgressInfo.mac = prev.mac
                    newProgressInfo.progress = currentProgress.toString()
                    newProgressInfo.download = currentProgress.toString()
                    progressList[idx] = newProgressInfo
                    // Refreshes only the row for this normalized MAC. The text and bar are then
                    // redrawn by the callback set below.
                    adapter.updateProgress(key)
                }
            }
        }

        // Fills one row's views from its ProgressInfo. It reads remainingTimeMap and etaTimeTo5Map
        // as the collector last left them.
        adapter.setClickListener { holder, data ->
            val name = nameByMac[data.mac]?.takeIf { it.isNotBlank() } ?: data.mac
            holder.tvDeviceName.text = getString(R.string.device_name) + name

            val progressVal = data.download?.toDoubleOrNull() ?: 0.0
            // The bar takes a whole number, so 45.9 shows as 45, while the text keeps two
            // decimals.
            val progressInt = progressVal.toInt()
            holder.progressSend.progress = progressInt

            // 显示进度百分比，保留两位小数
            val displayProgress = String.format(Locale.getDefault(), "%.2f", progressVal)
            holder.tvSendProgress.text = holder.tvSendProgress.context.getString(R.string.program_download_progress, displayProgress)

            val size = programSizeText
            if (!size.isNullOrEmpty()) {
                holder.tvProgramSize.visibility = View.VISIBLE
                holder.tvProgramSize.text = size
            } else {
                holder.tvProgramSize.visibility = View.GONE
            }

            val key = normalizeMac(data.mac)
            val ms = remainingTimeMap[key]
            val hasEta = etaTimeTo5Map.containsKey(key)
            // Finished rows hide the time. Rows with a stored estimate and a positive value show
            // it. All others, including rows below 5%, show the "calculating" text.
            when {
                progressVal >= 100.0 -> {
                    holder.tvRemainingTime.visibility = View.GONE
                }
                hasEta && ms != null && ms > 0 -> {
                    holder.tvRemainingTime.visibility = View.VISIBLE
                    holder.tvRemainingTime.text = holder.tvRemainingTime.context.getString(R.string.program_remaining_time_format, formatRemainingTime(ms))
                }
                else -> {
                    holder.tvRemainingTime.visibility = View.VISIBLE
                    holder.tvRemainingTime.text = getString(R.string.program_remaining_time_calculating)
                }
            }
        }


        // 10秒后检测：若镜像进度仍为0，则触发一次重发
        viewLifecycleOwner.lifecycleScope.launch {
            // Fires once, 10 s after the view is created. If the view is gone by then, the isAdded
            // check stops it.
            delay(10000)
            if (!isAdded) return@launch
            // This runs once, 10 s after the view is created. A row counts as zero when its
            // download text ("45.0") does not parse as a nonzero number. The resend goes only to
            // chosen devices whose raw mac is in that set.
            val zeroMacs = progressList.filter { (it.download?.toDoubleOrNull() ?: 0.0) == 0.0 }.map { it.mac }.toSet()
            if (zeroMacs.isNotEmpty()) {
                val act = activity
                if (act is MainActivity) {
                    val needResend = infoChooser.filter { zeroMacs.contains(it.mac) }
                    if (needResend.isNotEmpty()) {
                        LogUtil.d("SendDialogFragment","检测到 ${needResend.size} 台设备 10 秒后进度仍为 0，触发一次重发")
                        act.resendProgram(needResend)
                    }
                }
            }
        }

        // Raises the dialog's window above sibling views once, just before the first draw.
        OneShotPreDrawListener.add(view) {
            dialog?.window?.decorView?.bringToFront()
        }
    }

    override fun onStart() {
        super.onStart()
        val window = dialog?.window?.decorView
        if (window != null) {
            // Raises the dialog window again on each start, once per start, before the next draw.
            // Any exception is only printed.
            OneShotPreDrawListener.add(window) {
                try {
                    dialog?.window?.decorView?.bringToFront()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Resets the application-wide start flag whenever this dialog's view goes away.
        ZC_Application.start = false
        progressJob?.cancel()
        progressJob = null

        // 清空所有进度记录
        progressList.clear()
        // The maps are emptied so that a new view, built again in onViewCreated, starts with fresh
        // ETA baselines.
        macIndexMap.clear()
        lastProgressMap.clear()
        lastTimeMap.clear()
        remainingTimeMap.clear()
        etaStartTimeMap.clear()
        etaStartProgressMap.clear()
        etaTimeTo5Map.clear()
        etaLastUiUpdateMap.clear()
        hasCompleted = false
        hasShownPoorNetworkToast = false
        firstProgressAtMs = null

        LogUtil.d("SendDialogFragment", "弹框关闭，已清空所有进度记录")
    }

    companion object {
        private const val KEY_INFOS = "infos"
        private const val KEY_CHOOSER = "chooser"
        private const val KEY_PROGRAM_SIZE_TEXT = "program_size_text"
        private const val WORKFLOW_PROGRESS_WINDOW_TYPE = 1000

        @JvmStatic
        fun newInstance(
            infos: ArrayList<DeviceInfo>,
            chooser: ArrayList<DeviceInfo>,
            programSizeText: String?
        ): SendDialogFragment {
            // Passes the lists through arguments so that onCreate can restore them after the
            // fragment is recreated.
            return SendDialogFragment().apply {
                arguments = Bundle().apply {
                    putParcelableArrayList(KEY_INFOS, infos)
                    putParcelableArrayList(KEY_CHOOSER, chooser)
                    putString(KEY_PROGRAM_SIZE_TEXT, programSizeText)
                }
            }
        }
    }

    /**
     * Makes MAC spellings comparable. For example, "aa:bb-cc dd" becomes "AABBCCDD".
     */
    private fun normalizeMac(mac: String): String {
        return mac.uppercase(Locale.ROOT).replace(":", "").replace("-", "").replace(" ", "").trim()
    }

    /**
     * Hours appear only when nonzero. For example, 150,400 ms gives "02:30" and 3,725,000 ms gives
     * "01:02:05". Negative input becomes "00:00".
     */
    private fun formatRemainingTime(ms: Long): String {
        val totalSeconds = (ms / 1000).coerceAtLeast(0)
        val hours = totalSeconds / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60
        return if (hours > 0) {
            String.format(Locale.getDefault(), "%02d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
        }
    }



    /**
     * Assumes a constant rate. The time to targetPercent is scaled to a full 100% run, and the
     * share not yet done is returned. Progress at or above 100, a non-positive time, or a
     * non-positive target gives 0.
     */
    private fun calcRemainingMsFromTimeToTargetPercent(
        timeToTargetMs: Long,
        currentProgress: Double,
        targetPercent: Double
    ): Long {
        if (currentProgress >= 100.0) return 0L
        if (timeToTargetMs <= 0L) return 0L
        if (targetPercent <= 0.0) return 0L
        val totalMs = timeToTargetMs * 100.0 / targetPercent
        val remainingPercent = (1.0 - (currentProgress / 100.0)).coerceIn(0.0, 1.0)
        return (totalMs * remainingPercent).toLong().coerceAtLeast(0L)
    }

    /**
     * Extrapolates from the span between the first emission and now, and returns 0 when there is
     * no elapsed time or no gain.
     */
    private fun estimateTimeToTargetPercent(
        startProgress: Double,
        currentProgress: Double,
        elapsedMs: Long,
        targetPercent: Double
    ): Long {
        val elapsed = elapsedMs.coerceAtLeast(0L)
        if (elapsed == 0L) return 0L
        if (currentProgress <= startProgress) return 0L
        // Starting below the target, the elapsed time is scaled by the fraction of the gain still
        // needed to reach it. For example, a start of 1%, now 6%, and 10,000 ms give 10,000 × 4/5
        // = 8,000 ms.
        return if (startProgress < targetPercent) {
            val progressGain = currentProgress - startProgress
            val progressNeeded = targetPercent - startProgress
            (elapsed * (progressNeeded / progressGain)).toLong().coerceAtLeast(0L)
        } else {
            // Starting at or past the target, the elapsed time is scaled by target/current. For
            // example, 10,000 ms at 30% gives about 1,666 ms.
            val totalMs = elapsed * (if (currentProgress > 0.0) targetPercent / currentProgress else 0.0)
            totalMs.toLong().coerceAtLeast(0L)
        }
    }

}
