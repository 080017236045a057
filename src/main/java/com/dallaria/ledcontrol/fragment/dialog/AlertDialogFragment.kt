package com.dallaria.ledcontrol.fragment.dialog

import android.app.AlertDialog
import android.app.Dialog
import android.os.Bundle
import androidx.fragment.app.DialogFragment
import dagger.hilt.android.AndroidEntryPoint

/**
 * A confirmation with OK and Cancel (quit prompt, program delete). Only OK runs [onOk].
 */
@AndroidEntryPoint(DialogFragment::class)
class AlertDialogFragment(
    private val title: String = "",
    private val message: String = "",
    private val onOk: () -> Unit = {}
) : Hilt_AlertDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setTitle(title)
            .setMessage(message)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(android.R.string.ok) { _, _ -> onOk() }
            .create()
    }
}
