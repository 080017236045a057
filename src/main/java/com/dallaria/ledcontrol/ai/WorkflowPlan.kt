package com.dallaria.ledcontrol.ai

/** 工作流执行计划：标识与步骤列表。 */
data class WorkflowPlan(
    val id: String,
    val steps: List<WorkflowStep>
)
