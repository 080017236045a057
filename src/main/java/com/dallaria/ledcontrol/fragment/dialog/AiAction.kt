/*
 * Immutable AI action record; params default to empty, timeout and strategy to null.
 */
package com.dallaria.ledcontrol.fragment.dialog

data class AiAction(
    val id: String?,
    val label: String,
    val userInput: String,
    val behavior: String,
    val params: Map<String, String> = emptyMap(),
    val timeoutMs: Long? = null,
    val defaultStrategy: String? = null
)
