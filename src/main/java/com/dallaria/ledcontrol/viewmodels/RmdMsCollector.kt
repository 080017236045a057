/*
 * Reports the sums of current and duration over all entries, e.g. entries (10, 30) and (5, 20)
 * give listener(15, 50); an empty list gives (0, 0).
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.bean.VfProcessInfo

import kotlinx.coroutines.flow.FlowCollector

internal class RmdMsCollector(
    private val listener: (Long, Long) -> Unit
) : FlowCollector<List<VfProcessInfo>> {
    override suspend fun emit(value: List<VfProcessInfo>) {
        if (value.isEmpty()) {
            listener(0, 0)
        } else {
            val current = value.sumOf { it.current }
            val duration = value.sumOf { it.duration }
            listener(current, duration)
        }
    }
}
