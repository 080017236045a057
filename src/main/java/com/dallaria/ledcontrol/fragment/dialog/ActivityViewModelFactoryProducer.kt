/*
 * Returns the host activity's default ViewModel factory for a fragment; requireActivity throws
 * when the fragment is detached.
 */
package com.dallaria.ledcontrol.fragment.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityViewModelFactoryProducer(
    private val fragment: Fragment,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
