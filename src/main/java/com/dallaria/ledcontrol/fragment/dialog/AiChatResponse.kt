/*
 * Holds one chat reply: its text plus optional answer source, follow-up actions and workflow plan.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.ai.WorkflowPlan

/**
 * Only text is required; the action title defaults to a non-empty label, not an empty string.
 */
data class AiChatResponse(
    val text: String,
    val answerSource: AiAnswerSource? = null,
    val recommendedReplies: List<AiAction> = emptyList(),
    val guidedNextStep: AiAction? = null,
    val suggestedActions: List<AiAction> = emptyList(),
    val suggestedActionsTitle: String = "更多操作",
    val workflowPlan: WorkflowPlan? = null
)
