/*
 * Fetch outcomes: only Decision changes visibility, and only TemporaryFailure triggers retries.
 */
package com.dallaria.ledcontrol.ai

sealed interface AiFabConfigResult {
    data class Decision(val visible: Boolean) : AiFabConfigResult
    data object Unavailable : AiFabConfigResult
    data object TemporaryFailure : AiFabConfigResult
}
