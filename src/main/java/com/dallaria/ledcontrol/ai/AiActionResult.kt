/*
 * Outcomes an action can have: handled, text to send, an unsupported behavior, or a failure
 * message.
 */
package com.dallaria.ledcontrol.ai

sealed class AiActionResult {
    data object Handled : AiActionResult()
    data class SendText(val text: String) : AiActionResult()
    data class Unsupported(val behavior: String) : AiActionResult()
    data class Failed(val message: String) : AiActionResult()
}
