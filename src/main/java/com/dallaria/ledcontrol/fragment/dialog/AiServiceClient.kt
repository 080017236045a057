package com.dallaria.ledcontrol.fragment.dialog

import android.util.Log
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.net.SocketTimeoutException
import java.util.UUID
import java.util.concurrent.CancellationException

object AiServiceClient {
    fun chat(message: String): Flow<AiChatEvent> = flow {
        if (isLocalMockEnabled()) {
            emitLocalMockChat(message) { event -> emit(event) }
            return@flow
        }

        var lastAnswer: AiChatResponse? = null
        // Guards that at most one Done is emitted per call.
        var doneEmitted = false
        var streamedText = ""

        fun parseEvent(eventName: String, raw: String): AiChatEvent? {
            if (raw.isBlank()) return null
            // Malformed JSON leaves payload null. A status then has an empty message, and an error
            // falls back to the raw text.
            val payload = runCatching { JSONObject(raw) }.getOrNull()
            return when (eventName) {
                "status" -> AiChatEvent.Status(
                    stage = payload?.optString("stage")?.takeIf { it.isNotBlank() },
                    message = payload?.optString("message").orEmpty()
                )

                "answer_delta", "delta" -> {
                    val delta = payload?.optString("content").orEmpty()
                    // Only the part returned by mergeStreamDelta is emitted and added to
                    // streamedText; an empty result emits nothing.
                    val normalizedDelta = mergeStreamDelta(streamedText, delta)
                    if (normalizedDelta.isEmpty()) {
                        null
                    } else {
                        streamedText += normalizedDelta
                        AiChatEvent.Delta(normalizedDelta)
                    }
                }

                "answer_done" -> {
                    val answer = normalizeChatPayload(payload ?: JSONObject())
                    if (answer.text.isNotBlank()) {
                        lastAnswer = answer
                    }
                    null
                }

                "done" -> {
                    val finalPayload = normalizeChatPayload(payload ?: JSONObject())
                    // A done event with blank text keeps the answer cached from answer_done, so
                    // the final Done still carries the full reply.
                    lastAnswer = if (finalPayload.text.isNotBlank()) finalPayload else (lastAnswer ?: finalPayload)
                    doneEmitted = true
                    AiChatEvent.Done(lastAnswer ?: finalPayload)
                }

                "error" -> {
                    val errorMessage = payload?.optString("message").orEmpty().ifBlank { raw }
                    // Once answer_done has given a usable answer, a later error is dropped so it
                    // cannot replace that reply.
                    if (lastAnswer != null) null else AiChatEvent.Error(errorMessage)
                }

                else -> null
            }
        }

        try {
            val credentials = getOrCreateCredentials()
            val url = "$apiBaseUrl/api/nlp/chat"
            val payload = JSONObject()
                .put("user_input", message)
                .put("kb_client_type", "mtx_xhl")
                .put("conversation_id", currentConversationId())
                .put("request_id", UUID.randomUUID().toString())
            val requestPayload = signedPayload(payload, credentials)
            val requestBody = requestPayload.toString()
            logAiRequest(logName = "chat", url = url, payload = requestPayload)
            val request = Request.Builder()
                .url(url)
                .header("Accept", "text/event-stream")
                .post(requestBody.toRequestBody(jsonMediaType))
                .build()

            streamingClient.newCall(request).execute().use { response ->
                if (!response.isSuccessful) {
                    emit(AiChatEvent.Error("HTTP ${response.code}"))
                    return@use
                }
                val reader = response.body?.charStream()?.buffered()
                if (reader == null) {
                    emit(AiChatEvent.Error("Empty response"))
                    return@use
                }
                reader.use {
                    var eventName = ""
                    val dataBuilder = StringBuilder()
                    // Server-sent events: a blank line ends the current event.
                    while (true) {
                        val line = it.readLine() ?: break
                        if (line.isBlank()) {
                            parseEvent(eventName, dataBuilder.toString())?.let { mappedEvent ->
                                emit(mappedEvent)
                            }
                            // The name is reset, so data without its own event line falls into the
                            // ignored else branch.
                            eventName = ""
                            dataBuilder.clear()
                            continue
                        }
                        when {
                            line.startsWith("event:") -> eventName = line.removePrefix("event:").trim()
                            line.startsWith("data:") -> {
                                // Several data lines in one event are joined with newlines.
                                if (dataBuilder.isNotEmpty()) {
                                    dataBuilder.append('\n')
                                }
                                dataBuilder.append(line.removePrefix("data:").trim())
                            }
                        }
                    }
                    // Flushes a final event whose trailing blank line never arrived before the
                    // stream closed.
                    parseEvent(eventName, dataBuilder.toString())?.let { mappedEvent ->
                        emit(mappedEvent)
                    }
                    // The stream closed after answer_done without a done event, so the cached
                    // answer is completed here.
                    lastAnswer?.let { finalAnswer ->
                        if (!doneEmitted) {
                            doneEmitted = true
                            Log.d(
                                "AiServiceClient",
                                "chat stream ended after answer_done; completing cached response"
                            )
                            emit(AiChatEvent.Done(finalAnswer))
                        }
                    }
                }
            }
        } catch (error: CancellationException) {
            // Must stay ahead of the generic Exception catch. Coroutine cancellation arrives as
            // this type, and rethrowing it stops a cancelled collector from getting an Error
            // event.
            throw error
        } catch (error: SocketTimeoutException) {
            // A timeout after answer_done still ends in Done rather than an error.
            lastAnswer?.let { finalAnswer ->
                Log.w(
                    "AiServiceClient",
                    "chat stream timed out after answer_done; preserving completed response",
                    error
                )
                // doneEmitted keeps Done from being emitted twice when a read fails after done
                // already arrived.
                if (!doneEmitted) {
                    doneEmitted = true
                    emit(AiChatEvent.Done(finalAnswer))
                }
            } ?: run {
                Log.w("AiServiceClient", "chat connection timed out", error)
                emit(
                    AiChatEvent.Error(
                        "AI 服务连接超时，请检查网络后重试"
                    )
                )
            }
        } catch (error: Exception) {
            lastAnswer?.let { finalAnswer ->
                Log.w(
                    "AiServiceClient",
                    "chat stream disconnected after answer_done; preserving completed response",
                    error
                )
                if (!doneEmitted) {
                    doneEmitted = true
                    emit(AiChatEvent.Done(finalAnswer))
                }
            } ?: run {
                Log.e("AiServiceClient", "chat request failed", error)
                emit(AiChatEvent.Error("AI 服务连接失败，请检查网络后重试"))
            }
        }
    }

}
