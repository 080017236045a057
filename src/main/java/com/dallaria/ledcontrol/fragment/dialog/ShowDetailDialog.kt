package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dallaria.ledcontrol.bean.ActInfo
import com.dallaria.ledcontrol.bean.DeviceInfo
import com.dallaria.ledcontrol.databinding.DialogShowDetailBinding

/**
 * Shows one device's details; a device that waits for activation can be activated from here
 * (ActDevDialog, source 3).
 */
class ShowDetailDialog(info: DeviceInfo?) : DialogFragment() {

    constructor() : this(null)

    init {
        // Kept in the arguments, so a dialog that the system re-creates shows the same device.
        if (info != null) arguments = bundleOf(KEY_INFO to info)
    }

    @Suppress("DEPRECATION")
    val info: DeviceInfo
        get() = requireArguments().getParcelable(KEY_INFO)!!

    private lateinit var binding: DialogShowDetailBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = DialogShowDetailBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.m = info
        binding.executePendingBindings()
        binding.btnActDev.setOnClickListener {
            val fm = activity?.supportFragmentManager ?: return@setOnClickListener
            ActDevDialog(ActInfo(info.mac, info.devicecode, info.devName, 3, info.password)).show(fm, "ACT")
            dismiss()
        }
        binding.tvSure.setOnClickListener { dismiss() }
    }

    private companion object {
        const val KEY_INFO = "info"
    }
}
