package com.dallaria.ledcontrol.fragment.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.DialogFragment
import com.dallaria.ledcontrol.R
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.databinding.DialogChangeNameBinding
import com.dallaria.ledcontrol.utils.ViewBindingDelegate
import com.dallaria.ledcontrol.utils.showToast

/**
 * Renames the device at ip: MainActivity.changeName sends Cmd 9 with the new name, and the
 * device's Cmd 10009 reply puts the name into the device list.
 */
class ChangeNameDialog(ip: String) : DialogFragment() {

    constructor() : this("")

    init {
        // Kept in the arguments, so a dialog that the system re-creates renames the same device.
        if (ip.isNotEmpty()) arguments = bundleOf(KEY_IP to ip)
    }

    val ip: String
        get() = arguments?.getString(KEY_IP).orEmpty()

    private val binding by ViewBindingDelegate(DialogChangeNameBinding::class.java, this)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.tvCancelAct.setOnClickListener { dismiss() }
        binding.tvStartAct.setOnClickListener {
            val name = binding.editActDev.text?.toString()?.trim().orEmpty()
            if (name.isEmpty()) {
                showToast(getString(R.string.enter_device_name))
                return@setOnClickListener
            }
            (activity as? MainActivity)?.changeName(ip, name)
            dismiss()
        }
    }

    private companion object {
        const val KEY_IP = "ip"
    }
}
