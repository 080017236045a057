/*
 * Awaits the ID save first, then returns the program save's Long result.
 */
package com.dallaria.ledcontrol.fragment.dialog

import kotlinx.coroutines.Deferred

internal suspend fun awaitAddProgramSaves(
    saveId: Deferred<Unit>,
    saveProgram: Deferred<Long>
): Long {
    saveId.await()
    return saveProgram.await()
}
