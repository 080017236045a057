/*
 * Adds a ProgramEntity built from the arguments and returns the repository's Long result.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.models.room.ProgramEntity

internal suspend fun AddProgramDialog.saveProgramEntity(
    select: Boolean,
    name: String,
    id: Int
): Long {
    return repository.addProgram(ProgramEntity(select, name, "", id))
}
