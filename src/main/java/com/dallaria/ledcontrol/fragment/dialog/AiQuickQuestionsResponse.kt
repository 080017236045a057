/*
 * Holds quick-question data as categories plus a flat string list, both empty by default.
 */
package com.dallaria.ledcontrol.fragment.dialog

data class AiQuickQuestionsResponse(
    val categories: List<AiQuickQuestionCategory> = emptyList(),
    val items: List<String> = emptyList(),
)
