/*
 * Plan reply with a required message, plus an optional task id, source and workflow plan.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.ai.WorkflowPlan

data class AiMobilePlanResponse(
    val message: String,
    val taskId: String? = null,
    val source: String? = null,
    val plan: WorkflowPlan? = null
)
