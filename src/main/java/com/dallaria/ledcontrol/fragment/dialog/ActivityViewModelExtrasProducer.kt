/*
 * Gives view-model creation extras: the supplied producer's result, or else the host activity's
 * defaults.
 */
package com.dallaria.ledcontrol.fragment.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.viewmodel.CreationExtras

private class ActivityViewModelExtrasProducer(
    private val extrasProducer: (() -> CreationExtras)?,
    private val fragment: Fragment
) : () -> CreationExtras
{
    override fun invoke(): CreationExtras {
        // The activity fallback throws when the fragment is not attached.
        return extrasProducer?.invoke() ?: fragment.requireActivity().defaultViewModelCreationExtras
    }
}
