/*
 * Delivers messages to the lambda m only while the lifecycle owner is at least STARTED, and clears
 * pending messages and callbacks when the owner is destroyed.
 */
package com.dallaria.ledcontrol.utils

import android.os.Handler
import android.os.Looper
import android.os.Message
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner

class LifeHandler(
    private val lifecycleOwner: LifecycleOwner,
    looper: Looper = Looper.getMainLooper(),
    private val m: (Message) -> Unit
) : Handler(looper) {

    init {
        lifecycleOwner.lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                super.onDestroy(owner)
                removeCallbacksAndMessages(null)
            }
        })
    }

    override fun dispatchMessage(msg: Message) {
        // Messages and posted Runnables that arrive below STARTED are dropped, not deferred.
        if (lifecycleOwner.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
            super.dispatchMessage(msg)
        }
    }

    override fun handleMessage(msg: Message) {
        super.handleMessage(msg)
        m(msg)
    }
}
