/*
 * Shows one loading dialog per activity, found again by its fragment tag, with optional text,
 * Wi-Fi and hotspot rows, a close icon and an enhanced-search hint. Callers use the
 * FragmentActivity extensions in the companion object. The show path builds a LoadDialog, copies
 * the options into its fields and posts the actual add to the decor view. Later hide and update
 * calls either find the tagged fragment or post themselves behind the pending show. Values set
 * before the view exists are applied in onViewCreated, and hiding can wait for a minimum display
 * time measured from showStartTime.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentActivity
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.databinding.DialogShowLoadBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import dagger.hilt.android.AndroidEntryPoint
import kotlin.jvm.JvmStatic

/**
 * Loading 对话框
 *
 * 提供全局的 Loading 显示方法，可以在任何可以获取 FragmentActivity 的地方调用。
 */
@AndroidEntryPoint(DialogFragment::class)
class LoadDialog : Hilt_LoadDialog() {

    /**
     * The update methods below check view before touching binding, so it is only read while a view
     * exists.
     */
    private val binding: com.dallaria.ledcontrol.databinding.DialogShowLoadBinding by ViewBindingDelegate(com.dallaria.ledcontrol.databinding.DialogShowLoadBinding::class.java, this)
    
    /**
     * showLoadingInternal writes these options before the fragment is added, and onViewCreated
     * reads them once. A null customText keeps the layout's own text; a null in any of the other
     * three hides its row.
     */
    private var customText: String? = null
    private var wifiName: String? = null
    private var wifiIpAddress: String? = null
    private var hotspotIpAddress: String? = null
    // 显示开始时间与最小显示时间（毫秒），最小显示时间为0表示不限制
    private var showStartTime: Long = 0L
    /**
     * Zero or negative disables the wait, because dismissWithMinTime only delays when minShowTime
     * > 0.
     */
    private var minShowTime: Long = 0L
    /**
     * Runs only from the close icon, just before the dialog is dismissed.
     */
    private var onCancelRunnable: Runnable? = null
    /**
     * Runs on each tap of the hint and does not dismiss the dialog by itself.
     */
    private var onEnhancedSearchRunnable: Runnable? = null
    private var showEnhancedSearch: Boolean = false
    /**
     * Holds the latest scan status line, so text set before the view exists still shows in
     * onViewCreated; null hides the row.
     */
    private var currentSendIpText: String? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        }
        return dialog
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.apply {
            setLayout(
                WindowManager.LayoutParams.WRAP_CONTENT,  // 宽度：包裹内容
                WindowManager.LayoutParams.WRAP_CONTENT   // 高度：包裹内容
            )
            // Dims the activity behind by half; the params are assigned back so the changed
            // dimAmount takes effect.
            addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            val params = attributes
            params.dimAmount = 0.5f
            attributes = params
        }
        // 对话框显示后提升 AI 悬浮窗覆盖层
        (activity as? FragmentActivity)?.let {
            // This runs on every onStart, so the overlay is raised again each time the dialog
            // comes back to the foreground.
            ZC_Application.app.aiGlobalFloatingWindow.promoteOverlayAfterDialogShown(it)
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
        dialog?.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }
        // Taps outside are ignored; the close icon is the on-screen way to dismiss.
        dialog?.setCanceledOnTouchOutside(false)
        // 设置自定义文本（如果有）
        customText?.let {
            binding.loadTxt.text = it
        }
        // 设置 WIFI 信息（如果有）
        wifiName?.let {
            // The hotspot-mode string is shown as is; any other name is wrapped in the Wi-Fi label
            // format.
            binding.wifiNameTxt.text = if (it == getString(R.string.hotspot_mode)) {
                it
            } else {
                getString(R.string.wifi_name_label, it)
            }
            binding.wifiNameTxt.visibility = View.VISIBLE
        } ?: run {
            binding.wifiNameTxt.visibility = View.GONE
        }
        // 设置 WIFI IP（如果有）
        wifiIpAddress?.let {
            binding.wifiIpTxt.text = getString(R.string.wifi_ip_label, it)
            binding.wifiIpTxt.visibility = View.VISIBLE
        } ?: run {
            binding.wifiIpTxt.visibility = View.GONE
        }
        // 设置热点 IP（如果有）
        hotspotIpAddress?.let {
            binding.hotspotIpTxt.text = getString(R.string.hotspot_ip_label, it)
            binding.hotspotIpTxt.visibility = View.VISIBLE
        } ?: run {
            binding.hotspotIpTxt.visibility = View.GONE
        }
        // 设置增强搜索提示的显示和点击事件
        if (showEnhancedSearch) {
            binding.enhancedSearchHint.visibility = View.VISIBLE
            binding.enhancedSearchHint.setOnClickListener {
                onEnhancedSearchRunnable?.run()
            }
        } else {
            binding.enhancedSearchHint.visibility = View.GONE
        }
        currentSendIpText?.let {
            binding.currentSendIpTxt.text = it
            binding.currentSendIpTxt.visibility = View.VISIBLE
        } ?: run {
            binding.currentSendIpTxt.visibility = View.GONE
        }
        // 记录显示开始时间（用于最小显示时间控制）
        if (showStartTime <= 0) {
            showStartTime = System.currentTimeMillis()
        }
        // Runs the caller's cancel action first, then dismisses at once without waiting for
        // minShowTime.
        binding.closeIcon.setOnClickListener {
            onCancelRunnable?.run()
            dismissAllowingStateLoss()
        }
    }

    /**
     * 关闭 Loading 对话框
     * 如果设置了最小显示时间，会在到达最小显示时间后关闭
     */
    private fun dismissWithMinTime() {
        // Both values must be positive for the wait to apply. For example, minShowTime 1500 with a
        // start 400 ms ago leaves remainingTime 1100, so the dismiss is posted 1100 ms later;
        // after 2000 ms, remainingTime is -500 and the dialog closes now.
        if (minShowTime > 0 && showStartTime > 0) {
            val elapsedTime = System.currentTimeMillis() - showStartTime
            val remainingTime = minShowTime - elapsedTime
            if (remainingTime > 0) {
                // 还没到最小显示时间，延迟关闭
                view?.postDelayed({
                    dismissAllowingStateLoss()
                }, remainingTime)
                return
            }
        }
        // 已经到达最小显示时间，立即关闭
        dismissAllowingStateLoss()
    }

    /**
     * 立即关闭 Loading 对话框（忽略最小显示时间）
     */
    private fun dismissImmediately() {
        dismissAllowingStateLoss()
    }

    private fun showScanningIp(scanRound: Int, currentIp: String?) {
        // A null or blank IP gives null and hides the row. With scanRound 2, the round label is
        // filled with 2 and the IP; with 0 or a negative round, the plain IP label is used.
        val roundIp = currentIp?.takeIf { it.isNotBlank() }
            ?.let {
                if (scanRound > 0) {
                    getString(R.string.searching_device_round_ip_label, scanRound, it)
                } else {
                    getString(R.string.searching_device_ip_label, it)
                }
            }
        // Stored before the view check, so a dialog whose view is not created yet picks it up in
        // onViewCreated.
        currentSendIpText = roundIp
        if (view == null) return
        roundIp?.let {
            binding.currentSendIpTxt.text = it
            binding.currentSendIpTxt.visibility = View.VISIBLE
        } ?: run {
            binding.currentSendIpTxt.visibility = View.GONE
        }
    }

    private fun showScanningIp(currentIp: String?) {
        showScanningIp(0, currentIp)
    }

    /**
     * Replaces the scan line with the done text, stored the same way for a later onViewCreated.
     */
    private fun showScanCompleted() {
        val doneText = getString(R.string.searching_device_done)
        currentSendIpText = doneText
        if (view == null) return
        binding.currentSendIpTxt.text = doneText
        binding.currentSendIpTxt.visibility = View.VISIBLE
    }

    /**
     * The caller's hint replaces the scan line as is, with no formatting.
     */
    private fun showBetweenScanRoundHint(hint: String) {
        currentSendIpText = hint
        if (view == null) return
        binding.currentSendIpTxt.text = hint
        binding.currentSendIpTxt.visibility = View.VISIBLE
    }

    companion object {
        /**
         * Identifies the single loading dialog in the activity's FragmentManager and also serves
         * as the log tag.
         */
        private const val TAG = "loading_dialog"

        @JvmStatic
        fun FragmentActivity.showLoading() {
            // Every overload funnels into showLoadingInternal, passing 0 for no minimum time and
            // null or false for unused options.
            showLoadingInternal(this, null, null, null, null, 0L, null, null, false)
        }

        @JvmStatic
        fun FragmentActivity.showLoading(customText: String? = null) {
            showLoadingInternal(this, customText, null, null, null, 0L, null, null, false)
        }

        @JvmStatic
        fun FragmentActivity.showLoading(customText: String? = null, onCancel: Runnable?) {
            showLoadingInternal(this, customText, null, null, null, 0L, onCancel, null, false)
        }

        @JvmStatic
        fun FragmentActivity.showLoading(
            customText: String? = null,
            wifiName: String? = null,
            ipAddress: String? = null,
            minShowTimeMs: Long = 0L,
            onCancel: Runnable? = null
        ) {
            showLoadingInternal(this, customText, wifiName, ipAddress, null, minShowTimeMs, onCancel, null, false)
        }

        /**
         * 显示 Loading 对话框（带 WIFI 信息和热点信息）
         *
         * @param customText 自定义 loading 文本
         * @param wifiName wifi名字（可选）
         * @param wifiIpAddress wifi的ip地址（可选）
         * @param hotspotIpAddress 热点的ip地址（可选）
         * @param minShowTimeMs 最小显示时间（毫秒），在此时间内即使调用了 hideLoading 也不会关闭，0表示不限制
         * @param onCancel 取消/关闭 Loading 时调用
         */
        @JvmStatic
        fun FragmentActivity.showLoading(
            customText: String? = null,
            wifiName: String? = null,
            wifiIpAddress: String? = null,
            hotspotIpAddress: String? = null,
            minShowTimeMs: Long = 0L,
            onCancel: Runnable? = null
        ) {
            showLoadingInternal(this, customText, wifiName, wifiIpAddress, hotspotIpAddress, minShowTimeMs, onCancel, null, false)
        }

        /**
         * 显示 Loading 对话框（带 WIFI 信息、热点信息和增强搜索功能）
         *
         * @param customText 自定义 loading 文本
         * @param wifiName wifi名字（可选）
         * @param wifiIpAddress wifi的ip地址（可选）
         * @param hotspotIpAddress 热点的ip地址（可选）
         * @param minShowTimeMs 最小显示时间（毫秒），在此时间内即使调用了 hideLoading 也不会关闭，0表示不限制
         * @param onCancel 取消/关闭 Loading 时调用
         * @param onEnhancedSearch 点击增强搜索提示时调用
         * @param showEnhancedSearch 是否显示增强搜索提示
         */
        @JvmStatic
        fun FragmentActivity.showLoading(
            customText: String? = null,
            wifiName: String? = null,
            wifiIpAddress: String? = null,
            hotspotIpAddress: String? = null,
            minShowTimeMs: Long = 0L,
            onCancel: Runnable? = null,
            onEnhancedSearch: Runnable? = null,
            showEnhancedSearch: Boolean = false
        ) {
            showLoadingInternal(this, customText, wifiName, wifiIpAddress, hotspotIpAddress, minShowTimeMs, onCancel, onEnhancedSearch, showEnhancedSearch)
        }

        private fun showLoadingInternal(
            activity: FragmentActivity,
            customText: String?,
            wifiName: String?,
            wifiIpAddress: String?,
            hotspotIpAddress: String?,
            minShowTimeMs: Long,
            onCancel: Runnable?,
            onEnhancedSearch: Runnable? = null,
            showEnhancedSearch: Boolean = false
        ) {
            // A dialog already under the tag means one is showing, so this call is ignored and its
            // options are not applied to the existing dialog.
            if (activity.supportFragmentManager.findFragmentByTag(TAG) != null) return
            // 验证 Activity 状态
            if (activity.isFinishing || activity.isDestroyed) {
                return
            }

            val dialog = LoadDialog().apply {
                this.customText = customText
                this.wifiName = wifiName
                this.wifiIpAddress = wifiIpAddress
                this.hotspotIpAddress = hotspotIpAddress
                this.minShowTime = minShowTimeMs
                this.onCancelRunnable = onCancel
                this.onEnhancedSearchRunnable = onEnhancedSearch
                this.showEnhancedSearch = showEnhancedSearch
                // Timing starts when the dialog is built, not when its view appears, so the posted
                // delay counts toward the minimum display time.
                this.showStartTime = System.currentTimeMillis()
            }

            // 在真正显示时，通过 View.post 确保在主线程且 FragmentManager 可用
            val window = activity.window ?: return
            val decorView = window.decorView
            // Hide and update calls that find no tagged fragment post to this same queue, so they
            // run after this block has added the dialog.
            decorView?.post {
                if (activity.isFinishing || activity.isDestroyed) return@post
                val fm = activity.supportFragmentManager
                if (fm.isDestroyed) return@post
                // 重新检查 Fragment 是否已经存在（可能在延迟期间已被显示）
                if (fm.findFragmentByTag(TAG) != null) return@post

                try {
                    Log.i(TAG, "LoadDialog 开启")
                    // showNow throws IllegalStateException once state is saved, so a state-loss
                    // commit is used in that case. Both branches commit synchronously, so the tag
                    // can be found as soon as this block returns.
                    if (fm.isStateSaved) {
                        // 如果状态已保存，使用事务显示
                        fm.beginTransaction()
                            .add(dialog, TAG)
                            .commitNowAllowingStateLoss()
                    } else {
                        // 立即显示 DialogFragment
                        dialog.showNow(fm, TAG)
                    }
                } catch (t: IllegalStateException) {
                    // Failures are only logged, and the caller gets no signal that the dialog did
                    // not appear.
                    Log.w(TAG, "LoadDialog 无法显示", t)
                }
            }
        }

        @JvmStatic
        fun FragmentActivity.hideLoading() {
            // A found dialog is dismissed subject to minShowTime; a fragment of another type under
            // the tag is left alone.
            supportFragmentManager.findFragmentByTag(TAG)?.let {
                Log.i(TAG, "LoadDialog: 关闭成功")
                (it as? LoadDialog)?.dismissWithMinTime() ?: Unit
            } ?: window?.decorView?.post {
                // The show may still be posted; this runs after it on the same queue.
                (supportFragmentManager.findFragmentByTag(TAG) as? LoadDialog)?.dismissWithMinTime()
            }
        }

        @JvmStatic
        fun FragmentActivity.hideLoadingNow() {
            // Acts only on a dialog already in the FragmentManager and skips minShowTime.
            supportFragmentManager.findFragmentByTag(TAG)?.let {
                Log.i(TAG, "LoadDialog: 立即关闭")
                (it as? LoadDialog)?.dismissImmediately() ?: Unit
            }
        }

        @JvmStatic
        fun FragmentActivity.updateLoadingSendIp(scanRound: Int, currentIp: String?) {
            // A found dialog is updated directly. Otherwise the update is posted, so it lands
            // after a pending show and is stored in currentSendIpText until the view exists.
            val dialog = supportFragmentManager.findFragmentByTag(TAG) as? LoadDialog
            dialog?.let {
                it.showScanningIp(scanRound, currentIp)
                return
            }
            window?.decorView?.post {
                (supportFragmentManager.findFragmentByTag(TAG) as? LoadDialog)?.showScanningIp(scanRound, currentIp)
            }
        }

        @JvmStatic
        fun FragmentActivity.updateLoadingSendIp(currentIp: String?) {
            // Round 0 selects the label without a round number.
            updateLoadingSendIp(0, currentIp)
        }

        /**
         * Acts only on a dialog already added, and nothing is posted when none is found.
         */
        @JvmStatic
        fun FragmentActivity.showLoadingScanCompleted() {
            (supportFragmentManager.findFragmentByTag(TAG) as? LoadDialog)?.showScanCompleted()
        }

        @JvmStatic
        fun FragmentActivity.showBetweenScanRoundHint(hint: String) {
            // Uses the same find-or-post pattern as updateLoadingSendIp, so a hint sent right
            // after a show still reaches the dialog.
            val dialog = supportFragmentManager.findFragmentByTag(TAG) as? LoadDialog
            dialog?.let {
                it.showBetweenScanRoundHint(hint)
                return
            }
            window?.decorView?.post {
                (supportFragmentManager.findFragmentByTag(TAG) as? LoadDialog)?.showBetweenScanRoundHint(hint)
            }
        }
    }
}
