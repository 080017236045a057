/*
 * Asks the service for a mobile plan and then either starts the publish-program workflow on the
 * main activity or reports back to the overlay dialog found by its fragment tag. A missing plan
 * reopens normal conversation with the same message. A resolve exception or a failed request shows
 * a planning failure. When no fragment with that tag is an AiWorkflowOverlayDialog, the cast
 * yields null and the call is skipped.
 */
package com.dallaria.ledcontrol.fragment.dialog

import androidx.fragment.app.FragmentManager
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.ai.AiWorkflowProtocolResolver

private suspend fun runMobileWorkflow(
    normalizedMessage: String,
    workflowId: String?,
    manager: FragmentManager,
    mainActivity: MainActivity
) {
    AiServiceClient.createMobilePlan(
        message = normalizedMessage,
        workflowId = workflowId
    ).fold(
        onSuccess = { response ->
            val plan = response.plan
            if (plan == null) {
                (manager.findFragmentByTag(
                    "AiWorkflowOverlayDialog"
                ) as? AiWorkflowOverlayDialog)?.openNormalConversation(
                    normalizedMessage
                )
                return@fold
            }
            runCatching {
                // Resolution errors are caught here, so a plan that cannot be resolved shows a
                // failure in the overlay instead of propagating out of this function.
                AiWorkflowProtocolResolver.resolve(plan)
            }.fold(
                onSuccess = { resolvedPlan ->
                    mainActivity.startAiPublishProgramWorkflow(resolvedPlan)
                },
                onFailure = { error ->
                    (manager.findFragmentByTag(
                        "AiWorkflowOverlayDialog"
                    ) as? AiWorkflowOverlayDialog)?.showPlanningFailure(
                        error.message
                            ?: "AI 工作流无法在当前版本执行"
                    )
                }
            )
        },
        onFailure = { error ->
            (manager.findFragmentByTag(
                "AiWorkflowOverlayDialog"
            ) as? AiWorkflowOverlayDialog)?.showPlanningFailure(error)
        }
    )
}
