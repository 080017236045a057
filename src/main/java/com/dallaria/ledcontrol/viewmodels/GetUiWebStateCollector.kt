/*
 * Collects UI events from a flow, passing the Boolean of each IsScroll event to the callback and
 * ignoring all other events.
 */
package com.dallaria.ledcontrol.viewmodels

import com.dallaria.ledcontrol.type.UiEvent

import kotlinx.coroutines.flow.FlowCollector

class GetUiWebStateCollector<T>(private val block:(Boolean)->Unit) : FlowCollector<UiEvent<*>> {
    override suspend fun emit(value: UiEvent<*>){
        when(value){
            is UiEvent.IsScroll->block(value.b)
            else ->{}
        }
    }

}
