/*
 * Yields the host activity's ViewModelStore for a fragment; requireActivity throws when it is
 * detached.
 */
package com.dallaria.ledcontrol.fragment.dialog

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityViewModelStoreProducer(
    private val fragment: Fragment,
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = fragment.requireActivity().viewModelStore
}
