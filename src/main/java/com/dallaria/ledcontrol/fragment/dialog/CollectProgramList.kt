/*
 * Passes each program list emitted by the repository to a collector bound to this dialog's view
 * and adapter.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import com.dallaria.ledcontrol.adapter.ProgramAdapter

internal suspend fun AddProgramDialog.collectProgramList(
    view: View,
    programAdapter: ProgramAdapter
) {
    repository.loadProgram.collect(
        AddProgramDialogProgramCollector(this, view, programAdapter)
    )
}
