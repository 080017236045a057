/*
 * Asks the AI service for a mobile workflow plan for the message. It shows the reply and starts
 * the plan if one came back. On failure, the error text goes to both the status line and the
 * answer area.
 */
package com.dallaria.ledcontrol.fragment.dialog

private suspend fun AiAssistantBottomSheetDialog.requestMobileWorkflowPlan(
    normalizedMessage: String,
    workflowId: String
) {
    AiServiceClient.createMobilePlan(
        normalizedMessage,
        workflowId
    ).onSuccess { response ->
        stopThinkingAnimation()
        val workflowPlan = response.plan
        // A successful response can still lack a plan. Then only the reply is shown and nothing is
        // started.
        if (workflowPlan == null) {
            renderAnswer(response.message.ifBlank { "未生成可执行操作流程" })
            statusView.text = "未生成可执行操作流程"
            return@onSuccess
        }
        renderAnswer(response.message.ifBlank { "已生成 AI 操作流程" })
        statusView.text = "已生成 AI 操作流程"
        startWorkflowPlan(workflowPlan)
    }.onFailure { error ->
        val message = error.message ?: "生成 AI 操作流程失败"
        stopThinkingAnimation()
        statusView.text = message
        renderAnswer(message)
    }
}
