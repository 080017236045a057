package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.dallaria.ledcontrol.adapter.ShowDetailAdapter
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.DialogShowDevicesBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate

/**
 * Shows the details of the devices a setup screen works on; each row expands (ShowDetailAdapter).
 */
class ShowDevicesDialog(list: List<DeviceInfo>) : DialogFragment() {

    constructor() : this(emptyList())

    init {
        // Kept in the arguments, so a dialog that the system re-creates shows the same devices.
        if (list.isNotEmpty()) arguments = deviceListArguments(list)
    }

    val list: List<DeviceInfo>
        get() = argumentDevices

    private val binding by ViewBindingDelegate(DialogShowDevicesBinding::class.java, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val showDetailAdapter = ShowDetailAdapter()
        binding.rvDevices.layoutManager = LinearLayoutManager(requireContext())
        binding.rvDevices.adapter = showDetailAdapter
        showDetailAdapter.submitList(ArrayList(list))
        binding.tvSure.setOnClickListener { dismiss() }
    }
}
