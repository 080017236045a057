package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.models.room.ProgramEntity

/**
 * Stores the entity's id as the selected program, then restarts the host activity for each emitted program id.
 */
private class ProgramEntitySaver(
    private val dialog: AddProgramDialog,
    private val entity: ProgramEntity,
) {
    suspend fun save() {
        dialog.programDatastore.storeId(entity.id)
        // The id is stored before collecting so the flow can see it; collect suspends while the
        // flow keeps emitting.
        dialog.programDatastore.programFlow.collect(ProgramSelectionCollector(dialog))
    }
}
