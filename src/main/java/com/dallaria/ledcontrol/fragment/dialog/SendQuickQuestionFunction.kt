/*
 * Adapts the dialog's sendQuickQuestion to a (String) -> Unit callback.
 */
package com.dallaria.ledcontrol.fragment.dialog

private class SendQuickQuestionFunction(
    private val dialog: AiAssistantBottomSheetDialog
) : (String) -> Unit {
    override fun invoke(text: String) {
        dialog.sendQuickQuestion(text)
    }
}
