package com.dallaria.ledcontrol.fragment.dialog

import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import com.dallaria.ledcontrol.bean.DeviceInfo

private const val KEY_LIST = "list"

/**
 * Arguments that hold a dialog's devices, so a dialog that the system re-creates shows the same
 * devices.
 */
internal fun deviceListArguments(list: List<DeviceInfo>) = bundleOf(KEY_LIST to ArrayList(list))

/** The devices that deviceListArguments put in this fragment's arguments, or none. */
@Suppress("DEPRECATION")
internal val Fragment.argumentDevices: List<DeviceInfo>
    get() = arguments?.getParcelableArrayList<DeviceInfo>(KEY_LIST).orEmpty()
