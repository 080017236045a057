/*
 * Cancels the wrapped OkHttp call whenever invoked, ignoring the error.
 */
package com.dallaria.ledcontrol.fragment.dialog

import okhttp3.Call

private class CallCanceller(private val call: Call) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        call.cancel()
    }
}
