/*
 * Builds an operation workflow plan for a chat request. When the local mock is enabled it picks
 * one of the debug plans. Otherwise it posts a signed JSON payload to the agent mobile-plan
 * endpoint and parses the reply. Every outcome comes back as a Result: validation, HTTP,
 * server-code and parsing errors become failures passed through readableAiRequestError, while
 * coroutine cancellation is rethrown.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.util.Log
import com.dallaria.ledcontrol.ai.AiWorkflowPlans
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

suspend fun createMobilePlanRequest(message: String, workflowId: String?): Result<AiMobilePlanResponse> {
    // A non-blank message or a non-blank workflow id is each enough on its own; the request fails
    // only when both are blank.
    if (message.isBlank() && workflowId.isNullOrBlank()) {
        return Result.failure(IllegalArgumentException("操作需求不能为空"))
    }
    if (AiServiceClient.isLocalMockEnabled()) {
        // Create-publish is tested first, so a message with both the create and publish keywords
        // plus the activate keyword still gets the create-publish plan. A null id with a message
        // lacking all these keywords falls through to the plain publish plan.
        val isCreatePublish = workflowId == "create_publish_program_v1" ||
            message.contains("制作") && message.contains("发布")
        val isActivate = workflowId in setOf(
            "activate_device_v1",
            "activate_device_v2",
            "find_activate_device_v1",
            "find_devices_v1",
        ) ||
            message.contains("激活") ||
            message.contains("寻机")
        return Result.success(
            AiMobilePlanResponse(
                message = when {
                    isCreatePublish -> "已生成制作并发布节目操作流程"
                    isActivate -> "已生成寻机并激活设备操作流程"
                    else -> "已生成发布节目操作流程"
                },
                workflowPlan = when {
                    isCreatePublish -> AiWorkflowPlans.debugCreatePublishProgram()
                    isActivate -> AiWorkflowPlans.debugFindAndActivateDevice()
                    else -> AiWorkflowPlans.debugPublishProgram()
                },
            ),
        )
    }
    return try {
        val credentials = AiServiceClient.getOrCreateCredentials()
        val url = "${AiServiceClient.apiBaseUrl}/api/agent/mobile-plan"
        val payload = JSONObject()
            .put("conversation_id", AiServiceClient.currentConversationId())
            .put("request_id", UUID.randomUUID().toString())
            .put(
                "client_context",
                JSONObject()
                    .put("platform", "android")
                    .put("app_version", "v2.0.0"),
            )
        // Optional fields are added only when non-blank, so the server sees just whichever of
        // message and workflow_id the caller supplied.
        if (message.isNotBlank()) {
            payload.put("message", message)
        }
        if (!workflowId.isNullOrBlank()) {
            payload.put("workflow_id", workflowId)
        }
        val signedPayload = AiServiceClient.signedPayload(payload, credentials)
        AiServiceClient.logAiRequest("mobile_plan", url, signedPayload)
        val request = Request.Builder()
            .url(url)
            .post(signedPayload.toString().toRequestBody(AiServiceClient.jsonMediaType))
            .build()
        // execute is synchronous, so this call holds the calling thread until the response
        // arrives; use closes the response afterwards.
        AiServiceClient.client.newCall(request).execute().use { response ->
            val responseText = response.body?.string().orEmpty()
            AiServiceClient.logAiResponse("mobile_plan", url, response.code, responseText)
            if (!response.isSuccessful) {
                throw IOException("HTTP ${response.code}")
            }
            val root = JSONObject(responseText)
            // A successful HTTP status is not enough: the JSON body must also carry code 200.
            // Otherwise its message, or a default text when that is blank, becomes the error.
            if (root.optInt("code", -1) != 200) {
                throw IOException(root.optString("message").ifBlank { "生成操作流程失败" })
            }
            // Responses without a data object are read from the root itself.
            val data = root.optJSONObject("data") ?: root
            // The plan may arrive under any of three keys; when firstObject yields nothing, data
            // itself is used.
            val planPayload = AiServiceClient.firstObject(
                data.optJSONObject("plan"),
                data.optJSONObject("workflow_plan"),
                data.optJSONObject("workflowPlan"),
                data,
            ) ?: data
            Result.success(
                AiMobilePlanResponse(
                    message = AiServiceClient.firstString(
                        data.optString("message"),
                        data.optString("content"),
                        data.optString("text"),
                        root.optString("message"),
                    ),
                    taskId = data.optString("task_id").takeIf { it.isNotBlank() },
                    source = data.optString("source").takeIf { it.isNotBlank() },
                    workflowPlan = AiServiceClient.toWorkflowPlan(planPayload),
                ),
            )
        }
    } catch (error: CancellationException) {
        // Rethrown so coroutine cancellation propagates instead of being reported as a failed
        // Result.
        throw error
    } catch (error: Exception) {
        Log.e("AiServiceClient", "mobile plan request failed", error)
        Result.failure(readableAiRequestError(error))
    }
}
