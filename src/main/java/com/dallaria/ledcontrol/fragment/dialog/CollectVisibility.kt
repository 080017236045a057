/*
 * Routes the view model's visibility emissions to a collector that toggles this view.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View

internal suspend fun AddProgramDialog.collectVisibility(view: View) {
    viewModel.visibleChan.collect(AddProgramDialogVisibilityCollector(this, view))
}
