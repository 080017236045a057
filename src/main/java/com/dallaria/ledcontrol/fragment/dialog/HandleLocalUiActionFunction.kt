/*
 * Adapts the dialog's handleLocalUiAction to the (AiAction) -> AiActionResult function type by
 * direct delegation.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.ai.AiActionResult

private class HandleLocalUiActionFunction(
    private val dialog: AiAssistantBottomSheetDialog
) : (AiAction) -> AiActionResult {
    override fun invoke(action: AiAction): AiActionResult =
        dialog.handleLocalUiAction(action)
}
