/*
 * Loads the quick-question categories. With local mock enabled it returns a fixed two-category
 * list. Otherwise it sends a signed, empty-payload POST to the knowledge-base endpoint and parses
 * the JSON reply. Any thrown error or non-2xx status is captured in the returned Result.
 */
package com.dallaria.ledcontrol.fragment.dialog

import kotlin.Result
import org.json.JSONObject
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

suspend fun AiServiceClient.loadQuickQuestions(): Result<AiQuickQuestionsResponse> {
    if (isLocalMockEnabled) {
        return Result.success(
            AiQuickQuestionsResponse(
                listOf(
                    AiQuickQuestionCategory("device", "设备问题", listOf("如何激活设备？", "设备无法连接怎么办？")),
                    AiQuickQuestionCategory("account", "账户问题", listOf("如何管理账户？"))
                )
            )
        )
    }
    return runCatching {
        val credentials = getOrCreateCredentials()
        val url = "$apiBaseUrl/api/kb/quick-questions/read"
        val body = signedPayload(JSONObject(), credentials)
        logAiRequest("quick_questions", url, body)
        val request = Request.Builder()
            .url(url)
            .post(body.toString().toRequestBody(jsonMediaType))
            .build()
        // execute blocks the calling thread; use closes the response afterwards.
        client.newCall(request).execute().use { response ->
            val raw = response.body?.string().orEmpty()
            logAiResponse("quick_questions", url, response.code, raw)
            // The body is read and logged before the status check, so error replies still appear
            // in the log.
            if (!response.isSuccessful) {
                error("HTTP ${response.code}")
            }
            parseQuickQuestions(JSONObject(raw))
        }
    }
}
