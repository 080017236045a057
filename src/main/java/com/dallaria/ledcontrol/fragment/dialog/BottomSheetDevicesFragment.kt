/*
 * Shows a full-screen dialog that lists devices in a RecyclerView, where each row can be expanded,
 * collapsed, sent to an activation dialog or sent to a rename dialog. Rows come from the
 * activity's MainViewModel device LiveData. When that is empty, the list given at construction is
 * shown instead, and nothing is shown when the construction list is empty. Two optional listeners
 * receive views for an AI workflow: the activation listener gets the activation button of the
 * first row whose actState is not 2, and the exit listener gets the back button. Every list
 * submission restarts the activation search, which retries on posted delays until that button is
 * shown.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.WindowManager
import android.widget.TextView
import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.adapter.InfoAdapter
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.ActInfo
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.BottomSheetDevicesBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.viewmodels.MainViewModel

class BottomSheetDevicesFragment(
    list: List<DeviceInfo>
) : AppCompatDialogFragment() {

    /**
     * No-argument form used on re-creation; with an empty list no arguments are set here, so the
     * device list comes from whatever arguments the fragment already holds.
     */
    constructor() : this(emptyList())

    init {
        // Kept in the arguments, so a sheet that the system re-creates shows the same devices.
        if (list.isNotEmpty()) arguments = deviceListArguments(list)
    }

    /**
     * Read from the arguments on every access rather than from the constructor parameter, so a
     * re-created sheet sees the same devices.
     */
    val list: List<DeviceInfo>
        get() = argumentDevices

    /**
     * Shared by the activation and exit listeners; a null target means no target could be found.
     */
    fun interface AiActivationTargetListener {
        fun onActivationTargetReady(target: View?)
    }

    private val binding by ViewBindingDelegate(BottomSheetDevicesBinding::class.java, this)
    private val viewModel by activityViewModels<MainViewModel>()
    private val infoAdapter by lazy { InfoAdapter() }
    /**
     * Set once the activation listener has received a result, view or null, so it is called at
     * most once until setAiActivationTargetListener resets the flag.
     */
    private var aiActivationTargetResolved = false
    private var aiActivationTargetListener: AiActivationTargetListener? = null
    private var aiExitTargetListener: AiActivationTargetListener? = null

    fun setAiActivationTargetListener(listener: AiActivationTargetListener?) {
        aiActivationTargetResolved = false
        aiActivationTargetListener = listener
        // Before the view exists this returns early; the search then runs after the next
        // submitList commits.
        requestAiActivationTarget()
    }

    fun setAiExitTargetListener(listener: AiActivationTargetListener?) {
        aiExitTargetListener = listener
        notifyAiExitTargetReady()
    }

    /**
     * Marks the matching row as activated (actState 2) in place, matching mac case-insensitively,
     * so "aa:bb" matches "AA:BB"; a blank or unknown mac does nothing. The object in the adapter's
     * current list is changed directly, so notifyItemChanged is needed to redraw it.
     */
    fun refreshActivatedDevice(mac: String) {
        if (mac.isBlank()) return
        val adapterList = infoAdapter.currentList
        val position = adapterList.indexOfFirst { it.mac.equals(mac, ignoreCase = true) }
        if (position < 0) return
        adapterList[position].actState = 2
        infoAdapter.notifyItemChanged(position)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(
            STYLE_NORMAL,
            R.style.FullScreenDialog
        )
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.apply {
            setType(WindowManager.LayoutParams.TYPE_APPLICATION_PANEL)
        }
        return dialog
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

        binding.rvDevices.apply {
            layoutManager = LinearLayoutManager(requireContext())
            adapter = infoAdapter
        }

        // Fills the list at once from the current value, then follows later updates through the
        // observer.
        applyDeviceListUi(viewModel.devInfoList.value)
        viewModel.devInfoList.observe(this) { applyDeviceListUi(it) }

        // Handlers are attached per row binding b, together with the device bound to that row.
        infoAdapter.setClickListener { b, deviceInfo ->
            //**====================================折叠/展开窗口=======================================
            b.imgDeviceExp.setOnClickListener {
                b.tvDevName.requestFocus()
                b.layoutDetail.visibility = View.VISIBLE
                // layoutDetail was just made VISIBLE, so this always hides the expand icon and
                // shows the collapse area; the collapse handler below mirrors it.
                b.imgDeviceExp.visibility = if (b.layoutDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                b.layoutPutaway.visibility = if (b.layoutDetail.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }

            b.layoutPutaway.setOnClickListener {
                b.tvDevName.clearFocus()
                b.layoutDetail.visibility = View.GONE
                b.imgDeviceExp.visibility = if (b.layoutDetail.visibility == View.VISIBLE) View.GONE else View.VISIBLE
                b.layoutPutaway.visibility = if (b.layoutDetail.visibility == View.VISIBLE) View.VISIBLE else View.GONE
            }

            //**===================================激活设备窗口=========================================
            b.btnActDev.setOnClickListener {
                (activity as? MainActivity)?.onAiActivationDeviceSelected(deviceInfo)
                // The activity is told which device was picked before the activation dialog opens.
                showActDevDialog(deviceInfo)
            }

            //***==================================切换名称窗口=========================================
            b.btnChangeName.setOnClickListener {
                showChangeNameDialog(deviceInfo)
            }

            //***==================================点击设备名称时回填设备名称================================
            b.tvDevName.setOnClickListener {
                (it as TextView).text = deviceInfo.devName
            }
        }

        binding.imgBack.setOnClickListener {
            dismiss()
        }
        // Repeated here because the call in setAiExitTargetListener does nothing while the view is
        // null.
        notifyAiExitTargetReady()

        //窗口全屏（布局尚未完成时，等待layout回调后再设置）
        if (view.isLaidOut && !view.isLayoutRequested) {
            // Already laid out, so the window is made full-screen at once; otherwise it waits for
            // the first layout pass.
            dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
        } else {
            view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // Removed first so the resize runs only once.
                    v.removeOnLayoutChangeListener(this)
                    dialog?.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
                }
            })
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs 80 ms after onStart and is skipped when the fragment is no longer attached to an
        // activity.
        view?.postDelayed({
            val act = this.activity ?: return@postDelayed
            (act as? MainActivity)?.promoteAiWorkflowOverlayAboveCurrentDialog()
            ZC_Application.app.aiGlobalFloatingWindow.ensureEntryAfterDialogShown(act)
        }, 80L)
    }

    private fun showActDevDialog(deviceInfo: DeviceInfo) {
        // Returns quietly when the fragment has no activity.
        val fl = (this.activity?:return).supportFragmentManager?:return
        val info = ActInfo(
            deviceInfo.mac,
            deviceInfo.devicecode,
            deviceInfo.devName,
            0,
            deviceInfo.password
        )
        ActDevDialog(info).show(fl, "ACT")
        val act = activity as? MainActivity
        // The sheet stays open only when MainActivity asks for it; any other host always dismisses
        // it.
        if (act == null || !act.shouldKeepAiActivationDeviceListOpen()) {
            dismiss()
        }
    }

    private fun showChangeNameDialog(deviceInfo: DeviceInfo) {
        val fl = (this.activity?:return).supportFragmentManager?:return
        val name = deviceInfo.ip

        // The rename dialog is built from the device's ip field, and the sheet is always dismissed
        // afterwards.
        ChangeNameDialog(name).show(
            fl,
            "ChangeName"
        )
        dismiss()
    }

    /**
     * An empty construction list always gives an empty display. Otherwise the live list wins when
     * it is non-empty: with 3 construction devices and 0 live ones, 3 rows show; with 5 live ones,
     * 5 rows show.
     */
    private fun resolveDisplayList(vmDevices: List<DeviceInfo>?): List<DeviceInfo> {
        if (list.isEmpty()) return emptyList()
        val live = vmDevices.orEmpty()
        return if (live.isEmpty()) list else live
    }

    private fun applyDeviceListUi(vmDevices: List<DeviceInfo>?) {
        val displayList = resolveDisplayList(vmDevices)
        val hasDevices = displayList.isNotEmpty()
        binding.tvEmptyDevices.visibility = if (hasDevices) View.GONE else View.VISIBLE
        binding.rvDevices.visibility = if (hasDevices) View.VISIBLE else View.GONE
        // A fresh ArrayList is submitted, and the search runs in the commit callback so that
        // currentList already holds the new rows.
        infoAdapter.submitList(ArrayList(displayList)) {
            requestAiActivationTarget()
        }
    }

    /**
     * 滚动到首个未激活的设备，等待其激活按钮渲染显示后再回传目标；多次重试仍未找到则回传null。
     */
    private fun requestAiActivationTarget(attempt: Int = 0) {
        // Gives no result without a listener, without a view, or once the target has been
        // resolved.
        val listener = aiActivationTargetListener ?: return
        val contentView = view ?: return
        if (aiActivationTargetResolved) return

        val currentList = infoAdapter.currentList
        val targetIndex = currentList.indexOfFirst { it.actState != 2 }
        // Every row is already activated, so the listener receives null.
        if (targetIndex < 0) {
            aiActivationTargetResolved = true
            listener.onActivationTargetReady(null)
            return
        }

        binding.rvDevices.scrollToPosition(targetIndex)
        // The first check waits 32 ms and retries wait 80 ms each; attempts 0 to 10 give up to 11
        // checks, about 832 ms, before null is reported.
        contentView.postDelayed({
            // Drops a stale check when a result was already sent or the listener has been
            // replaced.
            if (aiActivationTargetResolved || listener != aiActivationTargetListener) return@postDelayed
            // The holder is null while the scrolled-to row is not yet laid out, which leads to a
            // retry.
            val holder = binding.rvDevices.findViewHolderForAdapterPosition(targetIndex)
            val activationButton = holder?.itemView?.findViewById<View>(R.id.btn_act_dev)
            if (activationButton != null && activationButton.isShown) {
                aiActivationTargetResolved = true
                listener.onActivationTargetReady(activationButton)
                return@postDelayed
            }
            if (attempt < 10) {
                requestAiActivationTarget(attempt + 1)
            } else {
                aiActivationTargetResolved = true
                listener.onActivationTargetReady(null)
            }
        }, if (attempt == 0) 32L else 80L)
    }

    /**
     * 返回按钮可见时，将其作为退出目标回传给监听者。
     */
    private fun notifyAiExitTargetReady() {
        val listener = aiExitTargetListener ?: return
        // Posted so that visibility is checked after layout. Nothing is reported, not even null,
        // when the back button is hidden or the listener has changed.
        view?.post {
            if (listener == aiExitTargetListener && binding.imgBack.isShown) {
                listener.onActivationTargetReady(binding.imgBack)
            }
        }
    }
}
