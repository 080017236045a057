/*
 * Optionally initializes with a context, then ensures credentials exist, returning any failure as
 * a Result.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.content.Context
import kotlin.Result

suspend fun AiServiceClient.prepareIdentityIfNeeded(context: Context? = null): Result<Unit> {
    context?.let { initialize(it) }
    return runCatching {
        getOrCreateCredentials()
        Unit
    }
}
