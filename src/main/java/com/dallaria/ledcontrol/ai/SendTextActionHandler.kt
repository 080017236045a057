/*
 * Handles only the "send_text" behavior. It passes the action's text to the sendText callback and
 * reports Handled.
 */
package com.dallaria.ledcontrol.ai

import com.dallaria.ledcontrol.fragment.dialog.AiAction

/** 将动作中的文本（user_input，为空时用 label）交给 sendText 回调。 */
class SendTextActionHandler(
    private val sendText: (String) -> Unit
) : AiActionHandler {
    override fun canHandle(action: AiAction): Boolean = action.behavior == "send_text"

    override suspend fun handle(action: AiAction): AiActionResult {
        // If both userInput and label are blank, Failed is returned and sendText is never called.
        val text = action.userInput.ifBlank { action.label }
        if (text.isBlank()) return AiActionResult.Failed("动作缺少 user_input")
        sendText(text)
        return AiActionResult.Handled
    }
}
