package com.dallaria.ledcontrol.ai

/** 工作流运行状态快照。 */
data class WorkflowRunSnapshot(
    val workflowId: String,
    val currentStep: WorkflowStep?,
    val currentStepNumber: Int,
    val totalSteps: Int,
    val completed: Boolean,
    val paused: Boolean
)
