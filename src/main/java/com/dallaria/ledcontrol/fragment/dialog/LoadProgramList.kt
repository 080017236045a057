/*
 * Passes the repository's program emissions to a collector bound to the given adapter.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.adapter.ProgramAdapter

private suspend fun AddProgramDialog.loadProgramList(programAdapter: ProgramAdapter) {
    repository.loadProgram.collect(ProgramListCollector(programAdapter))
}
