/*
 * One process-wide ViewModelStore, so every caller using this owner shares the same view models.
 */
package com.dallaria.ledcontrol.viewmodels

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

object SharedViewModelStore : ViewModelStoreOwner {
    private val store = ViewModelStore()
    override val viewModelStore: ViewModelStore
        get() = store
}
