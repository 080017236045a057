/*
 * Turns an entered name into a program: MainActivity creates an entry, the program is stored under
 * that entry's id, then the activity restarts and the dialog closes.
 */
package com.dallaria.ledcontrol.fragment.dialog

import androidx.lifecycle.lifecycleScope
import com.dallaria.ledcontrol.activity.MainActivity
import kotlinx.coroutines.launch

private class AddProgramNameCallback(private val dialog: AddProgramDialog) : (String) -> Unit {

    override fun invoke(name: String) {
        val apf = (dialog.activity as MainActivity).addNewApf()
        dialog.lifecycleScope.launch {
            launch {
                dialog.addProgram(name, apf.id)
                // This block runs again on every later emission, not only the first.
                dialog.programDatastore.programFlow.collect {
                    (dialog.activity as MainActivity).restart(it)
                    dialog.dismiss()
                }
            }
        }
    }
}
