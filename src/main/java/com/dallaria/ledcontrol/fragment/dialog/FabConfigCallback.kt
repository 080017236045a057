/*
 * Adapts an asynchronous OkHttp callback to a suspended coroutine waiting for the floating button
 * configuration. Transport errors, and any exception while reading or parsing the body, resume it
 * with TemporaryFailure. Otherwise the parsed result is delivered once the response has been
 * closed.
 */
package com.dallaria.ledcontrol.fragment.dialog

import com.dallaria.ledcontrol.ai.AiFabConfig
import com.dallaria.ledcontrol.ai.AiFabConfigResult
import java.io.IOException
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellableContinuation
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Request
import okhttp3.Response

private class FabConfigCallback(
    private val continuation: CancellableContinuation<AiFabConfigResult>,
    private val request: Request,
) : Callback {
    override fun onFailure(call: Call, e: IOException) {
        // Resuming only while active avoids resuming a continuation that was already cancelled.
        if (continuation.isActive) {
            continuation.resume(AiFabConfigResult.TemporaryFailure)
        }
    }

    override fun onResponse(call: Call, response: Response) {
        val result = response.use { activeResponse ->
            try {
                val body = activeResponse.body?.string().orEmpty()
                AiServiceClient.logAiResponse("fab_config", request.url.toString(), activeResponse.code, body)
                AiFabConfig.parse(activeResponse.code, body)
            } catch (e: Exception) {
                AiFabConfigResult.TemporaryFailure
            }
        }
        if (continuation.isActive) {
            continuation.resume(result)
        }
    }
}
