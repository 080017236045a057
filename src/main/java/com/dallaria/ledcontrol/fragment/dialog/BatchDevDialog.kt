package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.adapter.SelectIpAdapter
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.ActInfo
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.DialogBatchActBinding
import com.dallaria.ledcontrol.models.Repository
import com.dallaria.ledcontrol.models.room.ActDevEntity
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.showToast
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Activates the ticked devices that still wait for activation (actState 1) with one device code
 * and password, each checked as in ActDevDialog. tvAllAct clears every stored activation.
 */
@AndroidEntryPoint(DialogFragment::class)
class BatchDevDialog(list: List<DeviceInfo>) : Hilt_BatchDevDialog() {

    constructor() : this(emptyList())

    init {
        // Kept in the arguments, so a dialog that the system re-creates shows the same devices.
        if (list.isNotEmpty()) arguments = deviceListArguments(list)
    }

    val list: List<DeviceInfo>
        get() = argumentDevices

    @Inject
    lateinit var repository: Repository

    private val binding by ViewBindingDelegate(DialogBatchActBinding::class.java, this)
    private val actList by lazy { list.filter { it.actState == 1 } }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        actList.forEach { it.isSelect = false }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val selectIpAdapter = SelectIpAdapter(1, block = {
            binding.checkSelectAll.isChecked = it.size == actList.size
        })
        binding.rvSelect.layoutManager = LinearLayoutManager(requireContext())
        binding.rvSelect.adapter = selectIpAdapter
        selectIpAdapter.submitList(ArrayList(actList))
        if (actList.isEmpty()) showToast(getString(R.string.no_devices_act))

        binding.checkSelectAll.setOnClickListener {
            val checked = binding.checkSelectAll.isChecked
            actList.forEach { it.isSelect = checked }
            selectIpAdapter.refreshCheckUi()
        }
        binding.tvFillDefaultPwd.setOnClickListener {
            binding.editActPwd.setText(ActDevDialog.DEFAULT_PWD)
        }
        binding.tvCancel.setOnClickListener { dismiss() }
        binding.tvAllAct.setOnClickListener {
            requireActivity().lifecycleScope.launch { repository.deleteAct() }
            dismiss()
        }
        binding.tvSure.setOnClickListener {
            val selectList = actList.filter { it.isSelect }
            if (selectList.isEmpty()) {
                showToast(getString(R.string.select_dev_toast))
                return@setOnClickListener
            }
            val code = binding.editActDev.text?.toString()?.trim().orEmpty()
            val pwd = binding.editActPwd.text?.toString()?.trim().orEmpty()
            if (code.isEmpty() || pwd.isEmpty()) {
                showToast(getString(R.string.input_is_empty))
                return@setOnClickListener
            }
            val infos = selectList.map { ActInfo(it.mac, it.devicecode, it.devName, 0, it.password) }
            val passed = infos.filter { ActDevDialog.matches(it, code, pwd) }
            val host = requireActivity()
            host.lifecycleScope.launch {
                for (info in passed) {
                    val entity = ActDevEntity(info.mac, pwd)
                    repository.addDev(entity)
                    ZC_Application.add(entity)
                    ActDevDialog.onActivated(host, info.copy(source = -1))
                }
                host.getString(R.string.batch_act_result, passed.size, infos.size - passed.size).showToast()
            }
            dismiss()
        }
    }
}
