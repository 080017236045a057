package com.dallaria.ledcontrol.fragment.dialog

import kotlinx.coroutines.flow.FlowCollector

/** Forwards a chat event to the collecting flow. */
private suspend fun FlowCollector<AiChatEvent>.emitChatEvent(event: AiChatEvent) {
    // Must be called from the collecting flow's own coroutine, since emitting from another context
    // breaks flow context preservation.
    emit(event)
}
