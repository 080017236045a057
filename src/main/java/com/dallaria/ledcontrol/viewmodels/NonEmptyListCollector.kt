/*
 * Wraps another collector and forwards only non-empty lists, so the wrapped collector never
 * receives an empty list; empty emissions are dropped.
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.bean.VfProcessInfo

import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyListCollector(
    private val collector: FlowCollector<List<VfProcessInfo>>
) : FlowCollector<List<VfProcessInfo>> {
    override suspend fun emit(value: List<VfProcessInfo>) {
        if (value.isNotEmpty()) {
            collector.emit(value)
        }
    }
}
