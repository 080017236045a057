/*
 * Turns a stream of chat events into dialog updates. The streamed answer is built in a shared
 * StringBuilder, which the final step reads.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.R
import kotlinx.coroutines.flow.FlowCollector

private class SendMessageCollector(
    private val dialog: AiAssistantBottomSheetDialog,
    private val answer: StringBuilder
) : FlowCollector<AiChatEvent> {
    override suspend fun emit(value: AiChatEvent) {
        when (value) {
            is AiChatEvent.Status -> dialog.updateThinkingStage(value.stage)
            is AiChatEvent.Delta -> {
                // Every delta stops the thinking animation, so it ends as soon as text starts
                // arriving.
                dialog.stopThinkingAnimation()
                dialog.appendStreamingDelta(answer, value.content)
            }
            is AiChatEvent.Error -> {
                dialog.stopThinkingAnimation()
                dialog.statusView.text = dialog.getString(R.string.ai_assistant_health_failed, value.message)
                dialog.renderAnswer(value.message)
            }
            is AiChatEvent.Done -> {
                dialog.stopThinkingAnimation()
                // Nothing was streamed: show the final text instead
                if (value.content.isNotBlank() && answer.isBlank()) {
                    dialog.appendStreamingText(answer, value.content)
                }
                // Gets the accumulated answer: either the streamed text or, when nothing streamed,
                // the final content.
                dialog.renderStructuredAnswer(value.response, answer.toString())
                dialog.statusView.text = dialog.getString(R.string.ai_assistant_health_ok)
                // A plan is started only after the answer and status are shown. With no plan,
                // nothing runs.
                value.response.workflowPlan?.let(dialog::startWorkflowPlan)
            }
        }
    }
}
