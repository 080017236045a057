/*
 * Adapts the dialog's no-argument loadKnowledgeCategories to a () -> Unit callback.
 */
package com.dallaria.ledcontrol.fragment.dialog

private class LoadKnowledgeCategoriesFunction(
    private val dialog: AiAssistantBottomSheetDialog
) : () -> Unit {
    override fun invoke() {
        dialog.loadKnowledgeCategories()
    }
}
