/*
 * Adapts the dialog's showKnowledgeQuestions to the (AiAction) -> AiActionResult function type by
 * direct delegation.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.ai.AiActionResult

private class ShowKnowledgeQuestionsFunction(
    private val dialog: AiAssistantBottomSheetDialog
) : (AiAction) -> AiActionResult {
    override fun invoke(action: AiAction): AiActionResult =
        dialog.showKnowledgeQuestions(action)
}
