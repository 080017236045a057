/*
 * Fetches quick questions from the service and renders them as tappable actions, preferring
 * categories over flat items and showing an empty message when both are empty. Each result branch
 * first checks that its generation still equals replyGeneration, so a reply replaced by a newer
 * request changes nothing on screen. Category actions use the open_knowledge_category behavior and
 * carry their questions as a JSON array string, which HandleAiAction passes on to the dispatcher.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.R
import org.json.JSONArray

internal suspend fun AiAssistantBottomSheetDialog.loadKnowledgeCategories(generation: Long) {
    try {
        AiServiceClient.loadQuickQuestions().fold(
            onSuccess = { response ->
                if (generation != replyGeneration) return@fold
                stopThinkingAnimation()
                when {
                    response.categories.isNotEmpty() -> {
                        // A category with id 3 gets the action id knowledge_category_3, and its
                        // question list is stored in params as one JSON array string.
                        val actions = response.categories.map { category ->
                            AiAction(
                                id = "knowledge_category_${category.id}",
                                label = category.title,
                                userInput = category.title,
                                behavior = "open_knowledge_category",
                                params = mapOf(
                                    "questions" to JSONArray(category.questions).toString()
                                )
                            )
                        }
                        renderKnowledgeActions(
                            text = getString(R.string.ai_assistant_knowledge_categories),
                            actions = actions
                        )
                    }

                    response.items.isNotEmpty() -> {
                        // Item ids come from list position, so the first question gets
                        // knowledge_question_0.
                        val actions = response.items.mapIndexed { index, question ->
                            AiAction(
                                id = "knowledge_question_$index",
                                label = question,
                                userInput = question,
                                behavior = "send_text"
                            )
                        }
                        renderKnowledgeActions(
                            text = getString(R.string.ai_assistant_knowledge_questions),
                            actions = actions
                        )
                    }

                    else -> renderAnswer(getString(R.string.ai_assistant_knowledge_empty))
                }
                statusView.text = getString(R.string.ai_assistant_health_ok)
            },
            onFailure = { error ->
                if (generation != replyGeneration) return@fold
                stopThinkingAnimation()
                statusView.text = getString(
                    R.string.ai_assistant_health_failed,
                    error.message ?: "unknown"
                )
                renderAnswer(error.message ?: getString(R.string.ai_assistant_knowledge_empty))
            }
        )
    } finally {
        // This block also runs if the load throws or is cancelled. The animation is stopped only
        // for the current generation, so a newer reply's animation keeps running. finishReply is
        // called for this generation in every case.
        if (generation == replyGeneration) {
            stopThinkingAnimation()
        }
        finishReply(generation)
    }
}
