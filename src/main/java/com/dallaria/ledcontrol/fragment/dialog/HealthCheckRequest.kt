/*
 * Checks the AI service health endpoint with a GET, treating the local mock as always healthy. A
 * non-2xx status makes check throw, and runCatching turns that, like any network error, into a
 * failed Result.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.util.Log
import okhttp3.Request
import org.json.JSONObject

suspend fun healthCheckRequest(): Result<Unit> {
    if (AiServiceClient.isLocalMockEnabled()) {
        Log.d("AiServiceClient", "health check success, local mock enabled")
        return Result.success(Unit)
    }
    return runCatching {
        val url = "${AiServiceClient.apiBaseUrl}/api/system/health"
        AiServiceClient.logAiRequest("health", url, JSONObject())
        val request = Request.Builder()
            .url(url)
            .get()
            .build()
        AiServiceClient.client.newCall(request).execute().use { response ->
            val body = response.body?.string().orEmpty()
            AiServiceClient.logAiResponse("health", url, response.code, body)
            check(response.isSuccessful) { "HTTP ${response.code}" }
        }
        Unit
    }
}
