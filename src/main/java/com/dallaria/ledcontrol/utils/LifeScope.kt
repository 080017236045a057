/*
 * Provides a coroutine scope on the main dispatcher with a supervisor job. The owner constructor
 * cancels the scope on destroy, while a scope from the no-argument constructor must be cancelled
 * by its user.
 */
package com.dallaria.ledcontrol.utils

import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.isActive

class LifeScope : CoroutineScope {
    constructor()

    constructor(lifecycleOwner: LifecycleOwner) : this() {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                if (isActive) cancel()
            }
        })
    }

    /**
     * SupervisorJob keeps one failing child from cancelling its siblings. Main.immediate runs at
     * once when already on the main thread.
     */
    override val coroutineContext: CoroutineContext = Dispatchers.Main.immediate + SupervisorJob()
}
