/*
 * Adds a program for the AI workflow, records its default number and reads the first stored
 * program value. If the view, the run generation and the host are all unchanged, it notifies the
 * host, restarts it with that value and dismisses the dialog.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.app.ZC_Application
import com.dallaria.ledcontrol.bean.Apf
import com.dallaria.ledcontrol.utils.ProgramNameUtils
import kotlinx.coroutines.flow.first

internal suspend fun AddProgramDialog.createAiProgram(
    name: String,
    select: Boolean,
    apf: Apf,
    creationHost: MainActivity,
    defaultProgramNumber: Int,
    creationRoot: View,
    creationGeneration: Long
) {
    addProgram(name, select, apf.id)
    ProgramNameUtils.setLastAllocatedNumber(creationHost, defaultProgramNumber)
    val intValue = programDatastore.programFlow.first()
    // Skip if the view, the AI workflow run or the host activity changed meanwhile
    if (view !== creationRoot ||
        creationGeneration != ZC_Application.app.aiWorkflowRun.generation ||
        creationHost.isFinishing || creationHost.isDestroyed
    ) {
        // Returning here keeps the added program and the recorded number but skips the notify,
        // restart and dismiss steps.
        return
    }
    creationHost.onAiProgramCreated()
    creationHost.restart(intValue)
    dismiss()
}
