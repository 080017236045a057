/*
 * Filters empty lists out of upstream lazily: each collect call collects upstream once through a
 * new NonEmptyListCollector wrapping the given collector.
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.bean.VfProcessInfo

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class NonEmptyListFlow(
    private val upstream: Flow<List<VfProcessInfo>>
) : Flow<List<VfProcessInfo>> {
    override suspend fun collect(collector: FlowCollector<List<VfProcessInfo>>) {
        upstream.collect(NonEmptyListCollector(collector))
    }
}
