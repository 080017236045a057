/*
 * Bundles the arguments for one program creation. As an extension on a caller-supplied
 * CoroutineScope, it launches runProgramCreation with those arguments in a new coroutine, so the
 * work follows that scope's cancellation.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.view.View
import com.dallaria.ledcontrol.activity.MainActivity
import com.dallaria.ledcontrol.bean.Apf
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches the asynchronous program creation workflow.
 */
private class ProgramCreationLauncher(
    private val dialog: AddProgramDialog,
    private val name: String,
    private val select: Boolean,
    private val apf: Apf,
    private val creationHost: MainActivity,
    private val defaultProgramNumber: Int,
    private val creationRoot: View,
    private val creationGeneration: Long,
) {
    /**
     * This is a member extension, so it is called with an instance in scope, e.g. with(launcher) {
     * scope.launchCreation() }. It returns without waiting for the coroutine.
     */
    fun CoroutineScope.launchCreation() {
        launch {
            runProgramCreation(
                dialog,
                name,
                select,
                apf,
                creationHost,
                defaultProgramNumber,
                creationRoot,
                creationGeneration
            )
        }
    }
}
