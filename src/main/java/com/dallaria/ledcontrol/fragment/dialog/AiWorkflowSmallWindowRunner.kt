/*
 * Asks the AI service to plan a workflow for the typed message, then either hands the resolved
 * plan to the main activity or runs it from the overlay. With no plan in the response, the overlay
 * falls back to a normal conversation. Without a main activity, a return-home step is prepended,
 * the run starts on the application's shared workflow state, and the overlay shows the first
 * step's guide and countdown before navigating home.
 */
package com.dallaria.ledcontrol.fragment.dialog

import androidx.fragment.app.FragmentActivity
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.ai.AiWorkflowHomeNavigator
import com.dallaria.ledcontrol.ai.AiWorkflowProtocolResolver
import com.dallaria.ledcontrol.ai.AiWorkflowTiming
import com.dallaria.ledcontrol.app.ZC_Application

/**
 * Plans and starts a workflow from the small overlay window.
 *
 * When [mainActivity] is null the plan is started with a leading return-home step.
 */
internal suspend fun runSmallWindowWorkflow(
    dialog: AiWorkflowOverlayDialog,
    message: String,
    workflowId: String?,
    mainActivity: MainActivity?,
    hostActivity: FragmentActivity,
) {
    AiServiceClient.createMobilePlan(message, workflowId)
        .onSuccess { response ->
            val protocol = response.plan
            if (protocol == null) {
                dialog.openNormalConversation(message)
                return@onSuccess
            }
            // Resolution errors are caught here so an unusable plan shows its own message rather
            // than going through the service failure branch below.
            runCatching { AiWorkflowProtocolResolver.resolve(protocol) }
                .onSuccess { plan ->
                    if (mainActivity != null) {
                        mainActivity.startAiPublishProgramWorkflow(plan)
                    } else {
                        val homePlan = AiWorkflowProtocolResolver.prependReturnHomeStep(plan)
                        val state = ZC_Application.app.aiWorkflowRun.start(homePlan)
                        // Throws if the freshly started run has no current step.
                        val step = requireNotNull(state.currentStep)
                        // Rounds the timeout up to whole seconds: 1500 ms gives (1500 + 999) /
                        // 1000 = 2, while exactly 2000 ms stays 2.
                        val seconds = ((AiWorkflowTiming.resolveTimeoutMs(step.timeoutMs) + 999L) / 1000L).toInt()
                        dialog.updateStatus(
                            "AI操作引导",
                            step.guideText,
                            state.currentStepNumber,
                            state.totalSteps,
                            seconds,
                        )
                        AiWorkflowHomeNavigator.returnHomeAfterCountdown(hostActivity, step)
                    }
                }
                .onFailure { error ->
                    dialog.showPlanningFailure(error.message ?: "AI 工作流无法在当前版本执行")
                }
        }
        .onFailure { error ->
            dialog.showPlanningFailure(error)
        }
}
