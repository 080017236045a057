/*
 * Passes every emitted list unchanged to listener, empty lists included, so any filtering must
 * happen upstream.
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.bean.VfProcessInfo

import kotlinx.coroutines.flow.FlowCollector

internal class VfListCollector(
    private val listener: (List<VfProcessInfo>) -> Unit
) : FlowCollector<List<VfProcessInfo>> {
    override suspend fun emit(value: List<VfProcessInfo>) {
        listener(value)
    }
}
