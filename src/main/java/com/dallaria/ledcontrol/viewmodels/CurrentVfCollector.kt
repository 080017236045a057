package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.bean.VfProcessInfo

import kotlinx.coroutines.flow.FlowCollector

internal class CurrentVfCollector(
    private val listener: (VfProcessInfo) -> Unit
) : FlowCollector<List<VfProcessInfo>> {
    // Reports the first entry still in progress, otherwise the last entry.
    override suspend fun emit(value: List<VfProcessInfo>) {
        // Zero-duration entries never count as in progress. last() throws on an empty list, so
        // callers must pass non-empty lists.
        value.firstOrNull { it.duration > 0 && it.current < it.duration }?.let { listener(it) }
            ?: listener(value.last())
    }
}
