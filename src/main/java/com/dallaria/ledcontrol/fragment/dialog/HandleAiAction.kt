/*
 * Routes an assistant action: send_text and open_knowledge_category go through the dialog's action
 * dispatcher, and any other behavior becomes a mobile workflow request.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.ai.AiActionResult

private suspend fun AiAssistantBottomSheetDialog.handleAiAction(action: AiAction) {
    // A blank behavior defaults to send_text, and the copy passed to the dispatcher carries that
    // default.
    val behavior = action.behavior.ifBlank { "send_text" }
    if (behavior == "send_text" || behavior == "open_knowledge_category") {
        when (
            val result = actionDispatcher.dispatch(
                action.copy(behavior = behavior)
            )
        ) {
            AiActionResult.Handled -> Unit
            is AiActionResult.SendText -> sendQuickQuestion(result.text)
            is AiActionResult.Unsupported -> {
                statusView.text = "当前版本暂不支持该操作：${result.behavior}"
            }

            is AiActionResult.Failed -> statusView.text = result.message
        }
        return
    }

    // Uses the label when userInput is blank; workflow_id may be absent and is then passed as
    // null.
    requestMobileWorkflow(
        message = action.userInput.ifBlank { action.label },
        workflowId = action.params["workflow_id"]
    )
}
