/*
 * Stores the given program ID in the program datastore.
 */
package com.dallaria.ledcontrol.fragment.dialog

internal suspend fun AddProgramDialog.storeProgramId(id: Int) {
    programDatastore.storeId(id)
}
