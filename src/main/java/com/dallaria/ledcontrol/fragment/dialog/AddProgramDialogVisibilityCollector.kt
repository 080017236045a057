/*
 * A Boolean flow collector that shows or hides the dialog's view, acting only while that view is
 * still the dialog's current root.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import kotlinx.coroutines.flow.FlowCollector

class AddProgramDialogVisibilityCollector(
    private val dialog: AddProgramDialog,
    private val view: View
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (dialog.aiDialogRoot === view && dialog.view === view) {
            view.visibility = if (value) View.VISIBLE else View.GONE
        }
    }
}
