/*
 * Turns a workflow plan received from the server into one the app can run, and can put a
 * return-home step in front of a plan. resolve passes each step through
 * AiActionAnchorRegistry.attachAndValidate and drops every step for which it returns null. A plan
 * that contains a publish action and no program-creation action also loses the picker, menu, list
 * and select-program steps. If no step is left, require throws IllegalArgumentException with the
 * user-facing message. When the step count shrinks, the number removed is logged.
 * prependReturnHomeStep works on its own and leaves a plan that already starts with return_to_home
 * unchanged.
 */
package com.dallaria.ledcontrol.ai

import android.util.Log

object AiWorkflowProtocolResolver {
    private const val TAG = "AiWorkflowProtocol"
    const val ACTION_RETURN_HOME = "return_to_home"

    /**
     * Any one of these names marks a plan for publish handling, unless a creation action from the
     * next set is also present.
     */
    private val publishActions = setOf(
        "send_program",
        "program.publish",
        "publish_program"
    )

    /**
     * If any of these is present, a plan that also contains a publish action is treated as an
     * ordinary plan and keeps all its validated steps.
     */
    private val programCreationActions = setOf(
        "open_new_program_dialog",
        "confirm_create_program",
        "select_program_component",
        "select_image_component",
        "select_video_component",
        "select_mixture_component",
        "select_text_component"
    )

    /**
     * Steps with these actions are removed from a publish plan after validation, so a plan of
     * select_program then send_program becomes just send_program.
     */
    private val currentProgramPublishExcludedActions = setOf(
        "open_program_picker",
        "open_program_menu",
        "open_program_list",
        "open_create_program_list",
        "open_new_program_dialog",
        "confirm_create_program",
        "select_program",
        "program.select"
    )

    @JvmStatic
    fun resolve(serverPlan: WorkflowPlan): WorkflowPlan {
        // Example: steps [select_program, send_program] that both pass validation give
        // [send_program], and the log reports removed=1.
        if (isCurrentProgramPublishPlan(serverPlan)) {
            val rawSteps = serverPlan.steps
                .mapNotNull(AiActionAnchorRegistry::attachAndValidate)
                .filterNot { it.action in currentProgramPublishExcludedActions }
            val steps = rawSteps
            require(steps.isNotEmpty()) { "AI 工作流不包含当前版本支持的动作" }
            // The removed count is measured against the original server steps, so it covers
            // validation drops and exclusions together.
            if (steps.size != serverPlan.steps.size) {
                Log.w(TAG, "publish protocol normalized id=${serverPlan.id} removed=${serverPlan.steps.size - steps.size}")
            }
            // copy keeps the server's id and every other plan field and replaces only the step
            // list.
            return serverPlan.copy(steps = steps)
        }

        val publishFallback = publishFallbackFor(serverPlan)
        if (publishFallback != null) {
            val rawServerSteps = serverPlan.steps
                .mapNotNull(AiActionAnchorRegistry::attachAndValidate)
            val serverStepsByAction = rawServerSteps
                .map { normalizePublishAction(it.action) to it }
                .filter { it.first != null }
                .associate { requireNotNull(it.first) to it.second }
            val steps = publishFallback.steps
                .map { localStep ->
                    serverStepsByAction[localStep.action]?.let { mergeOnto(it, localStep) } ?: localStep
                }
            val removed = serverPlan.steps.size - serverStepsByAction.size
            val appended = publishFallback.steps.count { it.action !in serverStepsByAction }
            Log.d(TAG, "publish protocol normalized id=${serverPlan.id} removed=$removed appended=$appended")
            return AiActionAnchorRegistry.attachAndValidate(publishFallback.copy(
                id = serverPlan.id.ifBlank { publishFallback.id },
                steps = steps
            ))
        }

        val rawSteps = serverPlan.steps
            .mapNotNull(AiActionAnchorRegistry::attachAndValidate)
        val steps = rawSteps
        // Unlike the publish branch, nothing is excluded here beyond what validation drops.
        require(steps.isNotEmpty()) { "AI 工作流不包含当前版本支持的动作" }
        if (steps.size != serverPlan.steps.size) {
            Log.w(TAG, "protocol normalized id=${serverPlan.id} removed=${serverPlan.steps.size - steps.size}")
        }
        return serverPlan.copy(steps = steps)
    }

    @JvmStatic
    fun prependReturnHomeStep(plan: WorkflowPlan): WorkflowPlan {
        // Returning the same plan means repeated calls never stack a second return-home step.
        if (plan.steps.firstOrNull()?.action == ACTION_RETURN_HOME) return plan
        // timeoutMs 0L is the value that AiWorkflowTiming.resolveTimeoutMs replaces with the
        // stored standard timeout.
        val returnHomeStep = WorkflowStep(
            stepId = ACTION_RETURN_HOME,
            action = ACTION_RETURN_HOME,
            label = "返回首页",
            guideText = "请在当前页面确认，倒计时结束后返回首页继续执行",
            timeoutMs = 0L
        )
        return plan.copy(steps = listOf(returnHomeStep) + plan.steps)
    }

    private fun publishFallbackFor(plan: WorkflowPlan): WorkflowPlan? {
        val looksLikePublish = plan.steps.any { it.action in publishActions } && !hasProgramCreationActions(plan)
        return AiWorkflowPlans.publishProgramFallback().takeIf { looksLikePublish }
    }

    private fun isCurrentProgramPublishPlan(plan: WorkflowPlan): Boolean {
        return plan.steps.any { it.action in publishActions } && !hasProgramCreationActions(plan)
    }

    private fun hasProgramCreationActions(plan: WorkflowPlan): Boolean {
        return plan.steps.any { it.action in programCreationActions }
    }

    /**
     * Maps dotted and alias action names to one canonical name, returns canonical names as they
     * are, and gives null for anything else. For example "program.publish" and "publish_program"
     * both become "send_program", and "open_program_picker" becomes "open_program_list".
     */
    private fun normalizePublishAction(action: String): String? {
        return when (action) {
            "device.select" -> "select_device"
            "program.select" -> "select_program"
            "program.check" -> "check_programs"
            "program.publish" -> "send_program"
            "device.activation.open_list" -> "open_activation_device_list"
            "select_device" -> "select_device"
            "open_activation_device_list" -> "open_activation_device_list"
            "open_device_list_for_activation" -> "open_activation_device_list"
            "find_devices" -> "find_devices"
            "wait_find_devices" -> "wait_find_devices"
            "confirm_find_permission" -> "confirm_find_permission"
            "check_activation_devices" -> "check_activation_devices"
            "open_device_picker" -> "open_device_picker"
            "select_activation_device" -> "select_activation_device"
            "input_activation_password" -> "input_activation_password"
            "send_program" -> "send_program"
            "publish_program" -> "send_program"
            "select_program" -> "select_program"
            "check_programs" -> "check_programs"
            "open_program_picker" -> "open_program_list"
            "open_program_menu" -> "open_program_menu"
            "open_program_list" -> "open_program_list"
            "close_activation_device_list" -> "close_activation_device_list"
            else -> null
        }
    }

    // Keeps the local step's identity; fields the server step sets override the local ones.
    private fun mergeOnto(baseStep: WorkflowStep, localStep: WorkflowStep): WorkflowStep {
        // stepId and action always come from localStep. Blank strings and an empty params value
        // count as unset, but timeoutMs and defaultStrategy fall back only on null, so a server
        // timeout of 0 still overrides the local one.
        return localStep.copy(
            label = baseStep.label.takeIf { it.isNotBlank() } ?: localStep.label,
            guideText = baseStep.guideText.takeIf { it.isNotBlank() } ?: localStep.guideText,
            userInput = baseStep.userInput.takeIf { it.isNotBlank() } ?: localStep.userInput,
            params = baseStep.params.ifEmpty { localStep.params },
            timeoutMs = baseStep.timeoutMs ?: localStep.timeoutMs,
            defaultStrategy = baseStep.defaultStrategy ?: localStep.defaultStrategy,
            completionText = baseStep.completionText.takeIf { it.isNotBlank() } ?: localStep.completionText
        )
    }
}
