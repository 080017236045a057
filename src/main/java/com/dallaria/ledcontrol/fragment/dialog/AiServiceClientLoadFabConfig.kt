/*
 * Fetches the floating-button configuration and turns its outcome into an AiFabConfigResult. The
 * OkHttp callback is bridged into a suspending call, so cancelling the coroutine cancels the HTTP
 * call. Transport errors, body-read errors, non-2xx statuses and JSON-parse errors each resolve to
 * TemporaryFailure. A parsed data object resolves to Ready, and only cancellation escapes as an
 * exception.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.util.Log
import com.dallaria.ledcontrol.ai.AiFabConfig
import com.dallaria.ledcontrol.ai.AiFabConfigResult
import java.io.IOException
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import okhttp3.Call
import okhttp3.Callback
import okhttp3.Response
import org.json.JSONObject

suspend fun AiServiceClient.loadFabConfig(): AiFabConfigResult {
    try {
        // The request is built before suspending, so an exception thrown here lands in the outer
        // catch and becomes TemporaryFailure.
        val request = fabConfigRequest()
        return suspendCancellableCoroutine { continuation ->
            val call = fabConfigClient.newCall(request)
            // Registered before enqueue so that cancelling mid-flight aborts the network call; the
            // resulting onFailure is then skipped by the isCancelled check.
            continuation.invokeOnCancellation { call.cancel() }
            call.enqueue(
                object : Callback {
                    override fun onFailure(call: Call, e: IOException) {
                        if (!continuation.isCancelled) {
                            log(Log.WARN, "fab config failed: url=${request.url}, error=${e.javaClass.simpleName}: ${e.message}", e)
                            continuation.resume(AiFabConfigResult.TemporaryFailure)
                        }
                    }

                    override fun onResponse(call: Call, response: Response) {
                        response.use {
                            // Reading the body can still throw after the headers arrived, so the
                            // read is guarded separately; a missing body becomes an empty string,
                            // which later fails JSON parsing.
                            val body = try {
                                it.body?.string().orEmpty()
                            } catch (e: IOException) {
                                if (!continuation.isCancelled) {
                                    log(Log.WARN, "fab config failed: url=${request.url}, error=${e.javaClass.simpleName}: ${e.message}", e)
                                    continuation.resume(AiFabConfigResult.TemporaryFailure)
                                }
                                // use is inline, so this returns from onResponse and nothing below
                                // runs.
                                return
                            }
                            // Only the status code is logged for a non-2xx reply; the body text is
                            // not.
                            if (!it.isSuccessful) {
                                log(Log.WARN, "fab config failed: url=${request.url}, code=${it.code}")
                                continuation.resume(AiFabConfigResult.TemporaryFailure)
                                return
                            }
                            // getJSONObject and getBoolean throw when a key is missing or has the
                            // wrong type, so the data object and both flags are required, while an
                            // absent image or icon slot reaches parseAiResourceSlot as null. For
                            // example, {"data":{"floatEnabled":true,"showStatus":false}} gives
                            // float_enabled true and show_status false.
                            val config = runCatching {
                                val data = JSONObject(body).getJSONObject("data")
                                AiFabConfig(
                                    float_enabled = data.getBoolean("floatEnabled"),
                                    show_status = data.getBoolean("showStatus"),
                                    background_image = parseAiResourceSlot(data.optJSONObject("backgroundImage")),
                                    icon = parseAiResourceSlot(data.optJSONObject("icon"))
                                )
                            }
                            if (config.isFailure) {
                                log(Log.WARN, "fab config failed: url=${request.url}, error=${config.exceptionOrNull()?.javaClass?.simpleName}: ${config.exceptionOrNull()?.message}")
                                continuation.resume(AiFabConfigResult.TemporaryFailure)
                            } else {
                                // getOrThrow cannot throw here because the failure branch above
                                // handled isFailure.
                                continuation.resume(AiFabConfigResult.Ready(config.getOrThrow()))
                            }
                        }
                    }
                }
            )
        }
    } catch (cancelled: CancellationException) {
        // Cancellation is rethrown before the generic catch so it propagates instead of being
        // reported as TemporaryFailure.
        throw cancelled
    } catch (e: Exception) {
        return AiFabConfigResult.TemporaryFailure
    }
}
