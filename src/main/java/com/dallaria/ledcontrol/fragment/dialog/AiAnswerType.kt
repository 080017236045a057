package com.dallaria.ledcontrol.fragment.dialog

/**
 * Indicates where the AI answer originated.
 */
enum class AiAnswerType {
    /**
     * With only these two values, a when over this type needs no else branch.
     */
    KNOWLEDGE_BASE,
    GENERAL_CHAT
}
