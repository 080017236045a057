/*
 * Reports how a program pick ended: with the chosen id, with an empty list, or with cancellation.
 */
package com.dallaria.ledcontrol.fragment.dialog

interface AiProgramSelectionListener {

    fun onProgramSelected(programId: Int)

    fun onProgramListEmpty()

    fun onProgramSelectionCancelled()
}
