package com.dallaria.ledcontrol.ai

/** 工作流中的单个步骤。 */
data class WorkflowStep(
    val stepId: String = "",
    val action: String,
    val label: String = "",
    val guideText: String = "",
    val userInput: String = "",
    val params: Map<String, String> = emptyMap(),
    val timeoutMs: Long? = null,
    val defaultStrategy: String? = null,
    val completionText: String = ""
)
