/*
 * Asks the server to reset the current conversation, or only logs success when local mock is
 * enabled. The request carries the current conversation id and a fresh random request id, signed
 * with existing or newly created credentials. A non-2xx status or any thrown error becomes a
 * failed Result.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.util.Log
import java.util.UUID
import kotlin.Result
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun AiServiceClient.resetSession(): Result<Unit> {
    if (isLocalMockEnabled) {
        Log.d("AiServiceClient", "reset session success, local mock enabled")
        return Result.success(Unit)
    }
    return runCatching {
        val credentials = getOrCreateCredentials()
        val url = "$apiBaseUrl/api/nlp/reset"
        val body = signedPayload(
            JSONObject()
                .put("conversation_id", currentConversationId())
                .put("request_id", UUID.randomUUID().toString()),
            credentials
        )
        logAiRequest("reset", url, body)
        val request = Request.Builder()
            .url(url)
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        client.newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            logAiResponse("reset", url, response.code, raw)
            // On success the response body is only logged, never parsed.
            if (!response.isSuccessful) {
                error("HTTP ${response.code}")
            }
        }
    }
}
