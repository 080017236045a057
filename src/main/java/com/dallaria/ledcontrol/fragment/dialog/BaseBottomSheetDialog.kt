package com.dallaria.ledcontrol.fragment.dialog

import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * The base of the app's bottom-sheet dialogs (InputBottomDialog).
 */
open class BaseBottomSheetDialog : BottomSheetDialogFragment()
