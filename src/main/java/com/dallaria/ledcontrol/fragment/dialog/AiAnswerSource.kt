package com.dallaria.ledcontrol.fragment.dialog

/**
 * Source details attached to an AI answer.
 */
data class AiAnswerSource(
    val type: AiAnswerType,
    val knowledgeBaseId: String? = null,
    val knowledgeBaseTitle: String? = null,
    val sourceUrl: String? = null
)
