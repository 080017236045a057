/*
 * Shows or hides the view as visibleChan emits, using GONE so a hidden view takes no space.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View

private suspend fun AddProgramDialog.bindVisibility(view: View) {
    viewModel.visibleChan.collect {
        view.visibility = if (it) View.VISIBLE else View.GONE
    }
}
