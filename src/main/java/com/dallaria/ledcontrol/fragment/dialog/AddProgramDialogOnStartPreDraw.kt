/*
 * A pre-draw Runnable that acts only while the root is still the dialog's current, shown view and
 * AI selection is unfinished, and then registers that root with the host MainActivity as the AI
 * workflow selection target.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import com.dallaria.ledcontrol.activity.MainActivity

class AddProgramDialogOnStartPreDraw(
    private val thisDoOnPreDraw: View,
    private val dialog: AddProgramDialog,
    private val root: View
) : Runnable {
    override fun run() {
        // Only act while this root is still the dialog's current, visible view
        if (dialog.view === root &&
            dialog.aiDialogRoot === root &&
            root.isShown &&
            !dialog.aiSelectionCompleted
        ) {
            if (dialog.isAiSelectionAvailable()) {
                (dialog.activity as? MainActivity)?.watchAiWorkflowSelectionTarget(root)
            }
        }
    }
}
