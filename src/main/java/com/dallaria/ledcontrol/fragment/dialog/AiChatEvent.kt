/*
 * Events of one streamed chat reply: stage updates, text pieces, the final response, or an error
 * message.
 */
package com.dallaria.ledcontrol.fragment.dialog

sealed class AiChatEvent {
    data class Status(val stage: String?, val message: String) : AiChatEvent()
    data class Delta(val content: String) : AiChatEvent()
    data class Done(val response: AiChatResponse) : AiChatEvent() {
        val content: String
            get() = response.text
    }

    data class Error(val message: String) : AiChatEvent()
}
