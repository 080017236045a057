package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.activity.MainActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collects the updated program selection after storing a newly created item.
 */
private class ProgramSelectionCollector(
    private val dialog: AddProgramDialog,
) : FlowCollector<Int> {
    /**
     * Runs on every emitted id. The cast throws if the dialog is detached or hosted outside
     * MainActivity.
     */
    override suspend fun emit(value: Int) {
        (dialog.activity as MainActivity).restart(value)
        dialog.dismiss()
    }
}
