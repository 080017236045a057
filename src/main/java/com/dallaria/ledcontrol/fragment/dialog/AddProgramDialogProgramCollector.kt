package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.adapter.ProgramAdapter
import com.dallaria.ledcontrol.models.room.ProgramEntity
import kotlinx.coroutines.flow.FlowCollector

class AddProgramDialogProgramCollector(
    private val dialog: AddProgramDialog,
    private val view: View,
    private val programAdapter: ProgramAdapter
) : FlowCollector<List<ProgramEntity>> {
    override suspend fun emit(value: List<ProgramEntity>) {
        // Ignore emissions that arrive after the dialog's view was replaced
        if (dialog.aiDialogRoot !== view || dialog.view !== view) return

        // Copies are taken so later changes to the emitted list reach neither latestPrograms nor
        // the adapter.
        dialog.latestPrograms = ArrayList(value)
        programAdapter.submitList(ArrayList(value))
        val hostActivity = dialog.activity as? MainActivity
        // This is null when the host is not MainActivity or has no currentApf, and then the first
        // program is targeted.
        val activeProgramId = hostActivity?.currentApf?.id
        // In AI selection mode, target the active program, falling back to the first one
        programAdapter.setAiWorkflowTarget(
            if (dialog.aiSelectionMode) {
                (value.firstOrNull { it.id == activeProgramId } ?: value.firstOrNull())?.id
            } else {
                null
            }
        )
        // Gets the stored copy, not the raw emission.
        dialog.prepareAiProgramSelectionIfNeeded(dialog.latestPrograms)
    }
}
