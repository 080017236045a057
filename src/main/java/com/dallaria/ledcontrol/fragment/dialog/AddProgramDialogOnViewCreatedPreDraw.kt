/*
 * A pre-draw Runnable that stretches the dialog window to full width and content height, but only
 * while the created view is still the dialog's current root.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import android.view.ViewGroup

class AddProgramDialogOnViewCreatedPreDraw(
    private val thisDoOnPreDraw: View,
    private val dialog: AddProgramDialog,
    private val viewInlined: View
) : Runnable {
    override fun run() {
        if (dialog.aiDialogRoot === viewInlined && dialog.view === viewInlined) {
            dialog.dialog?.window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
        }
    }
}
