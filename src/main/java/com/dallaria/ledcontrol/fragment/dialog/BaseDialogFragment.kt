package com.dallaria.ledcontrol.fragment.dialog

import androidx.fragment.app.DialogFragment

/**
 * The base of the app's plain dialogs (NewProgramDialog).
 */
open class BaseDialogFragment : DialogFragment()
