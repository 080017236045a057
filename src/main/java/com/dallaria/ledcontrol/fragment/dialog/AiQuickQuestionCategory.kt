package com.dallaria.ledcontrol.fragment.dialog

/**
 * 快捷问题分类，包含分类标题及其下的快捷问题。
 */
data class AiQuickQuestionCategory(
    val id: String,
    val title: String,
    val questions: List<String> = emptyList()
)
