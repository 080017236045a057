/*
 * The dispatcher calls canHandle first, then calls handle on the first match.
 */
package com.dallaria.ledcontrol.ai

import com.dallaria.ledcontrol.fragment.dialog.AiAction

interface AiActionHandler {
    fun canHandle(action: AiAction): Boolean
    suspend fun handle(action: AiAction): AiActionResult
}
