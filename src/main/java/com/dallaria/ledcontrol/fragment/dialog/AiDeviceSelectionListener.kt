/*
 * Reports how a device pick ended: with selected devices, with an empty device list, or with
 * cancellation.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.bean.DeviceInfo

interface AiDeviceSelectionListener {

    fun onDevicesSelected(devices: List<DeviceInfo>)

    fun onDeviceListEmpty()

    fun onDeviceSelectionCancelled()
}
