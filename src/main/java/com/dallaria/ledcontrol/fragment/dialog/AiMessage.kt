/*
 * One chat list entry: its role, text and attached actions, with a flag for drawing the actions
 * inside the bubble.
 */
package com.dallaria.ledcontrol.fragment.dialog

internal data class AiMessage(
    val role: AiMessageRole,
    val text: String,
    val answerSource: AiAnswerSource? = null,
    val recommendedReplies: List<AiAction> = emptyList(),
    val guidedNextStep: AiAction? = null,
    val suggestedActions: List<AiAction> = emptyList(),
    val suggestedActionsTitle: String = "",
    val actionsInBubble: Boolean = false
)
