/*
 * Connects the app to a remote AI service over HTTP for streamed chat, quick questions, mobile
 * workflow plans, voice transcription, a health check and a FAB config, all from one singleton
 * object. Every authenticated call first gets credentials through getOrCreateCredentials, which
 * needs initialize to have stored an application context. signedPayload then adds the product
 * type, token, secret, timestamp and an MD5-based sign to the JSON body before OkHttp posts it.
 * Replies are read leniently: the first present object among data, result and the root is used,
 * and several snake_case and camelCase keys are tried in turn. chat and createMobilePlan share one
 * conversation id until resetSession clears it.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.content.Context
import android.util.Log
import com.dallaria.ledcontrol.ai.AiFabConfig
import com.dallaria.ledcontrol.ai.AiFabConfigResult
import com.dallaria.ledcontrol.ai.AiWorkflowPlans
import com.dallaria.ledcontrol.ai.WorkflowPlan
import com.dallaria.ledcontrol.ai.WorkflowStep
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import java.security.MessageDigest
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.CancellationException
import java.net.SocketTimeoutException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import okhttp3.MediaType
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * As a Kotlin object it holds one context, one conversation id and one set of OkHttp clients,
 * shared by every caller in the process.
 */
object AiServiceClient {
    private const val TAG = "AiServiceClient"
    private const val KNOWLEDGE_BASE_CLIENT_TYPE = "mtx_xhl"
    /**
     * Sent as product_type in every signed payload and passed to AiFabConfig.request, so every
     * endpoint sees the same product.
     */
    private const val PRODUCT_TYPE = "mtx_xhl_and"
    private const val MOBILE_PLAN_PATH = "/api/agent/mobile-plan"
    private const val QUICK_QUESTIONS_PATH = "/api/kb/quick-questions/read"
    /**
     * Pause after each mock chunk; a 10-character mock text is sent as three chunks, so it takes
     * about 540 ms.
     */
    private const val MOCK_STREAM_DELAY_MS = 180L
    /**
     * A compile-time false, so isLocalMockEnabled returns false and chat and createMobilePlan take
     * their network paths unless this value is changed.
     */
    private const val USE_LOCAL_MOCK_IN_DEBUG: Boolean = false

    /** The system property ledcontrol.ai.baseUrl points the client at another server (the stand-in in stubs/). */
    private val apiBaseUrl: String
        get() = System.getProperty("ledcontrol.ai.baseUrl", "https://ai-service.example/aiprod").trimEnd('/')

    /**
     * Media type for every JSON request body; the multipart voice upload sets its own types.
     */
    private val jsonMediaType: MediaType = "application/json; charset=utf-8".toMediaType()

    /**
     * Base client with a 15 s connect, 30 s write and 60 s read timeout, used for the health
     * check, quick questions, mobile plans and voice uploads.
     */
    private val client: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .writeTimeout(30, TimeUnit.SECONDS)
        .readTimeout(60, TimeUnit.SECONDS)
        .build()

    /**
     * Built with newBuilder from the base client, so it keeps the base timeouts except read; a
     * read timeout of 0 disables it, so a server-sent event stream that stays quiet for a long
     * time is not cut after 60 s.
     */
    private val streamingClient: OkHttpClient = client.newBuilder()
        .readTimeout(0, TimeUnit.MILLISECONDS)
        .build()

    /**
     * callTimeout bounds the whole call, from connect to the end of the body, so loadFabConfig
     * returns its fallback after at most 10 s.
     */
    private val fabConfigClient: OkHttpClient = client.newBuilder()
        .callTimeout(10, TimeUnit.SECONDS)
        .build()

    /**
     * Serializes credential lookup so two first requests running at once cannot each create and
     * store a different credential set.
     */
    private val credentialMutex = Mutex()

    /**
     * Guards creation and clearing of conversationId; reads on the fast path do not take it.
     */
    private val conversationIdLock = Any()

    /**
     * Set by initialize and read in getOrCreateCredentials; while it is null every authenticated
     * request fails with IllegalStateException.
     */
    @Volatile
    private var applicationContext: Context? = null

    /**
     * Volatile so the unlocked fast-path read in currentConversationId sees an id written or
     * cleared by another thread.
     */
    @Volatile
    private var conversationId: String? = null

    private fun isLocalMockEnabled(): Boolean = USE_LOCAL_MOCK_IN_DEBUG

    /**
     * Built again on each call, so a changed ledcontrol.ai.baseUrl property applies to the next
     * request; the product type and a fixed string argument go to AiFabConfig.request.
     */
    internal fun fabConfigRequest(): Request =
        AiFabConfig.request(apiBaseUrl, PRODUCT_TYPE, "20261118")

    /**
     * Never fails: a successful reply is parsed from its body, while a non-2xx status or any
     * exception, including the 10 s call timeout, yields AiFabConfigParser.parse(null). The body
     * is read before the status check, and use closes the response on every path.
     */
    internal suspend fun loadFabConfig(): AiFabConfigResult = withContext(Dispatchers.IO) {
        try {
            fabConfigClient.newCall(fabConfigRequest()).execute().use { response ->
                val body = response.body?.string().orEmpty()
                if (response.isSuccessful) {
                    AiFabConfigParser.parse(json = body)
                } else {
                    AiFabConfigParser.parse(null)
                }
            }
        } catch (_: Exception) {
            AiFabConfigParser.parse(null)
        }
    }

    /**
     * Keeps only the application context, which lives as long as the process, so the singleton
     * does not hold on to an Activity passed in.
     */
    fun initialize(context: Context) {
        applicationContext = context.applicationContext
    }

    /**
     * Initializes first when a context is given, then reads or creates the stored credentials so
     * later requests find them. A missing context or a store error comes back as a failed Result,
     * not as a thrown exception.
     */
    suspend fun prepareIdentityIfNeeded(context: Context? = null): Result<Unit> = withContext(Dispatchers.IO) {
        context?.let { initialize(it) }
        runCatching {
            getOrCreateCredentials()
            Unit
        }
    }

    /**
     * The inner runCatching turns network exceptions into false, so an unreachable server and a
     * non-2xx status both reach the same IOException, which the outer runCatching returns as a
     * failure.
     */
    suspend fun healthCheck(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val healthy = runCatching {
                client.newCall(
                    Request.Builder()
                        .url("$apiBaseUrl/api/health-check")
                        .get()
                        .build()
                ).execute().use { response -> response.isSuccessful }
            }.getOrDefault(false)

            if (!healthy) throw IOException("AI 服务暂时不可用")
        }
    }

    /**
     * After the id is cleared, the next currentConversationId call makes a new UUID, so the next
     * chat or mobile plan starts a new conversation.
     */
    suspend fun resetSession(): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            synchronized(conversationIdLock) {
                conversationId = null
            }
        }
    }

    /**
     * Sends an empty JSON object that carries only the signing fields; a non-2xx status becomes an
     * IOException with the code, and a body that is not JSON fails through the JSONObject
     * constructor.
     */
    suspend fun loadQuickQuestions(): Result<AiQuickQuestionsResponse> = withContext(Dispatchers.IO) {
        runCatching {
            val credentials = getOrCreateCredentials()
            val payload = JSONObject()
            val signed = signedPayload(payload, credentials)
            logAiRequest("quick-questions", QUICK_QUESTIONS_PATH, signed)

            client.newCall(
                Request.Builder()
                    .url("$apiBaseUrl$QUICK_QUESTIONS_PATH")
                    .post(signed.toString().toRequestBody(jsonMediaType))
                    .build()
            ).execute().use { response ->
                val body = response.body?.string().orEmpty()
                logAiResponse("quick-questions", QUICK_QUESTIONS_PATH, response.code, body)
                if (!response.isSuccessful) {
                    throw IOException("AI 服务请求失败（${response.code}）")
                }
                parseQuickQuestions(JSONObject(body))
            }
        }
    }

    /**
     * Returns the reply text and an optional workflow plan; every error, from credentials to HTTP
     * status to JSON parsing, becomes a failed Result.
     */
    suspend fun createMobilePlan(
        message: String,
        workflowId: String? = null
    ): Result<AiMobilePlanResponse> = withContext(Dispatchers.IO) {
        runCatching {
            // The mock path has no mobile-plan reply, so when it is on this request fails at once.
            if (isLocalMockEnabled()) {
                throw IOException("Local AI mock is not supported by KB stream")
            }

            val credentials = getOrCreateCredentials()
            // Uses the same conversation id as chat, so a plan request joins the current chat
            // conversation.
            val convId = currentConversationId()
            // A new call id for each request, for example mobile_ followed by a random UUID.
            val callId = "mobile_${UUID.randomUUID()}"

            val payload = JSONObject()

            // The trimmed text shadows the parameter, so both the top-level message and
            // content.message carry it without outer whitespace.
            val message = message.trim()
            val workflowIdTrimmed = workflowId?.trim()
            val content = JSONObject()
            // content holds either action or message, never both: a workflowId of "
            // publish_program_v1 " gives action "publish_program_v1", and the message is then sent
            // only at the top level.
            if (!workflowIdTrimmed.isNullOrBlank()) {
                content.put("action", workflowIdTrimmed)
            } else {
                content.put("message", message)
            }

            // signedPayload adds its fields to the same object and returns it, so the chained puts
            // and the signing fields end up in one body.
            val signed = signedPayload(
                payload
                .put("conversation_id", convId)
                .put("call_id", callId)
                .put("message", message)
                .apply { if (!workflowIdTrimmed.isNullOrBlank()) put("workflow_id", workflowIdTrimmed) }
                .put("source", "ledcontrol")
                .put("staging", "production")
                .put("page", "device_workbench")
                .put("locale", Locale.getDefault().toLanguageTag())
                .put("agent_mode", "chat")
                .put("awaiting_response", false)
                .put("use_last_state", false)
                .put("content", content),
                credentials
            )
            logAiRequest("mobile-plan", MOBILE_PLAN_PATH, signed)

            client.newCall(
                Request.Builder()
                    .url("$apiBaseUrl$MOBILE_PLAN_PATH")
                    .post(signed.toString().toRequestBody(jsonMediaType))
                    .build()
            ).execute().use { response ->
                val body = response.body?.string().orEmpty()
                // Runs before the status check, so failed replies go through the same response
                // hook.
                logAiResponse("mobile-plan", MOBILE_PLAN_PATH, response.code, body)
                if (!response.isSuccessful) {
                    throw IOException("AI 服务请求失败（${response.code}）")
                }
                val root = JSONObject(body)
                // A reply such as {"data":{"message":"ok"}} is read from data, then result is
                // tried, and a flat reply is read from the root itself.
                val data = firstObject(root.optJSONObject("data"), root.optJSONObject("result"), root) ?: root
                // The plan is accepted under either key; toWorkflowPlan returns null when it finds
                // no usable steps, and the reply then has no plan.
                val plan = firstObject(
                    data.optJSONObject("workflow_plan"),
                    data.optJSONObject("workflowPlan")
                )?.toWorkflowPlan()
                // The text comes from message, else content, else an empty string.
                AiMobilePlanResponse(
                    firstString(data.optString("message"), data.optString("content")),
                    plan = plan
                )
            }
        }
    }

    /** The plan of a mobile workflow; a reply without a plan is a failure. */
    suspend fun mobileWorkflow(message: String, workflowId: String? = null): Result<WorkflowPlan> =
        createMobilePlan(message, workflowId).mapCatching { response ->
            response.plan ?: throw IOException(response.message.ifBlank { "AI 未返回操作流程" })
        }

    /**
     * Delegates to transcribeVoice with the same file and result.
     */
    suspend fun speechToText(audioFile: File): Result<String> = transcribeVoice(audioFile)

    /**
     * Categories win over flat items; each category's questions are packed into params as a JSON
     * array string, because params only holds strings. Flat questions become send_text actions.
     */
    suspend fun knowledgeCategories(): Result<List<AiAction>> = loadQuickQuestions().map { response ->
        if (response.categories.isNotEmpty()) {
            // A category with id "faq" becomes action id knowledge_category_faq, and its questions
            // ["A","B"] are stored as the string ["A","B"] under params.questions.
            response.categories.map { category ->
                AiAction(
                    id = "knowledge_category_${category.id}",
                    label = category.title,
                    userInput = category.title,
                    behavior = "open_knowledge_category",
                    params = mapOf("questions" to JSONArray(category.questions).toString())
                )
            }
        } else {
            // Ids follow list position, so the third flat question gets id knowledge_question_2.
            response.items.mapIndexed { index, question ->
                AiAction(
                    id = "knowledge_question_$index",
                    label = question,
                    userInput = question,
                    behavior = "send_text"
                )
            }
        }
    }

    /**
     * Uploads the recording as multipart form data and returns the transcript; a missing file, a
     * file that is too large, any HTTP error or a blank transcript becomes a failed Result.
     */
    suspend fun transcribeVoice(audioFile: File): Result<String> = withContext(Dispatchers.IO) {
        runCatching {
            // require throws IllegalArgumentException, which runCatching returns as a failure
            // before any credential lookup or network traffic.
            require(audioFile.exists()) { "录音文件不存在" }
            // The limit is MAX_VOICE_FILE_BYTES, 5,242,880 bytes; a file exactly that size passes.
            require(audioFile.length() <= MAX_VOICE_FILE_BYTES) { "录音文件过大" }
            val credentials = getOrCreateCredentials()
            val options = JSONObject()
                .put("call_id", UUID.randomUUID().toString())
                .put("language", Locale.getDefault().language.ifBlank { "zh" })
                .put("source", "ledcontrol")
                .put("ai_mode", "agent")

            val path = "/api/full-voice-transcribe"
            val optionName = "transcribe_options"
            // The signed JSON is not sent as a body; it supplies the sign and timestamp for the
            // form fields and is passed to the request hook.
            val payload = signedPayload(
                JSONObject().put(optionName, options).put("file_name", audioFile.name),
                credentials
            )
            logAiRequest("voice", path, payload)

            // The form repeats the signing data as separate parts: the token under access, sign,
            // timestamp, the options as JSON text, and the file itself.
            val body = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("access", credentials.accessToken)
                .addFormDataPart("sign", payload.optString("sign"))
                .addFormDataPart("timestamp", payload.optLong("timestamp").toString())
                .addFormDataPart(optionName, options.toString())
                .addFormDataPart("file", audioFile.name, audioFile.asRequestBody("audio/mp4".toMediaType()))
                .build()

            client.newCall(
                Request.Builder()
                    .url("$apiBaseUrl$path")
                    .post(body)
                    .build()
            ).execute().use { response ->
                val text = response.body?.string().orEmpty()
                logAiResponse("voice", path, response.code, text)
                if (!response.isSuccessful) {
                    throw IOException("AI 服务请求失败（${response.code}）")
                }
                val root = JSONObject(text)
                // Same unwrapping as the mobile plan: data, then result, then the root.
                val data = firstObject(root.optJSONObject("data"), root.optJSONObject("result"), root) ?: root
                // Takes text, else content; a blank result means nothing was recognized and is
                // turned into an IOException.
                val transcript = firstString(data.optString("text"), data.optString("content"))
                if (transcript.isBlank()) throw IOException("未识别到语音内容")
                transcript
            }
        }
    }

    /**
     * A cold flow: each collection sends a new request. flowOn moves the blocking network reads to
     * the IO dispatcher, and every failure other than cancellation ends in an Error or Done event
     * instead of an exception.
     */
    fun chat(message: String): Flow<AiChatEvent> = flow {
        if (isLocalMockEnabled()) {
            emitLocalMockChat(message) { event -> emit(event) }
            return@flow
        }

        // State shared with parseEvent: lastAnswer caches a finished answer, doneEmitted records
        // that a Done has gone out so the end-of-stream and error paths do not add one, and
        // streamedText holds all delta text emitted so far.
        var lastAnswer: AiChatResponse? = null
        var doneEmitted = false
        var streamedText = ""

        // Maps one complete server-sent event to a chat event, or to null when nothing should be
        // emitted; data that is not JSON gives a null payload, and blank data is dropped at once.
        fun parseEvent(eventName: String, raw: String): AiChatEvent? {
            if (raw.isBlank()) return null
            val payload = runCatching { JSONObject(raw) }.getOrNull()
            // Events without an event: line arrive with an empty name and fall into the else
            // branch, so they are ignored like any unknown name.
            return when (eventName) {
                "status" -> AiChatEvent.Status(
                    stage = payload?.optString("stage")?.takeIf { it.isNotBlank() },
                    message = payload?.optString("message").orEmpty()
                )

                "answer_delta", "delta" -> {
                    val delta = payload?.optString("content").orEmpty()
                    // Strips text the client has already shown, so a server that resends
                    // cumulative text still yields only new characters; with "Hello" shown, an
                    // incoming "Hello wor" becomes " wor".
                    val normalizedDelta = mergeStreamDelta(streamedText, delta)
                    if (normalizedDelta.isEmpty()) {
                        null
                    } else {
                        // streamedText only grows by what was emitted, so later merges compare
                        // against exactly the text the collector has.
                        streamedText += normalizedDelta
                        AiChatEvent.Delta(normalizedDelta)
                    }
                }

                "answer_done" -> {
                    // answer_done emits nothing; a non-blank answer is cached so the stream can
                    // still finish with Done if the done event never arrives.
                    val answer = normalizeChatPayload(payload ?: JSONObject())
                    if (answer.text.isNotBlank()) {
                        lastAnswer = answer
                    }
                    null
                }

                "done" -> {
                    val finalPayload = normalizeChatPayload(payload ?: JSONObject())
                    // done prefers its own non-blank text, then the cached answer, then its own
                    // empty-text payload, so a bare done after answer_done keeps the cached reply.
                    lastAnswer = if (finalPayload.text.isNotBlank()) finalPayload else (lastAnswer ?: finalPayload)
                    doneEmitted = true
                    AiChatEvent.Done(lastAnswer ?: finalPayload)
                }

                "error" -> {
                    // Uses the message field, or the raw data text when there is none; once an
                    // answer is cached, a later error is dropped so it cannot replace that answer.
                    val errorMessage = payload?.optString("message").orEmpty().ifBlank { raw }
                    if (lastAnswer != null) null else AiChatEvent.Error(errorMessage)
                }

                else -> null
            }
        }

        try {
            // A missing context or credential failure here is caught below and reported as a
            // connection Error event.
            val credentials = getOrCreateCredentials()
            val url = "$apiBaseUrl/api/nlp/chat"
            val payload = JSONObject()
                .put("user_input", message)
                .put("kb_client_type", "mtx_xhl")
                .put("conversation_id", currentConversationId())
                .put("request_id", UUID.randomUUID().toString())
            val requestPayload = signedPayload(payload, credentials)
            val requestBody = requestPayload.toString()
            logAiRequest(name = "chat", url = url, payload = requestPayload)
            val request = Request.Builder()
                .url(url)
                .header("Accept", "text/event-stream")
                .post(requestBody.toRequestBody(jsonMediaType))
                .build()

            // A non-2xx status emits one Error with the code and returns from use, so the flow
            // completes normally.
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
                // Closing the reader after the loop also closes the response body stream.
                reader.use {
                    var eventName = ""
                    val dataBuilder = StringBuilder()
                    // Server-sent events: a blank line ends the current event.
                    while (true) {
                        // readLine returns null at the end of the stream, which ends the loop.
                        val line = it.readLine() ?: break
                        // A blank line ends an event: it is parsed and emitted, then the name and
                        // data are reset so the next event starts empty.
                        if (line.isBlank()) {
                            parseEvent(eventName, dataBuilder.toString())?.let { mappedEvent ->
                                emit(mappedEvent)
                            }
                            eventName = ""
                            dataBuilder.clear()
                            continue
                        }
                        when {
                            line.startsWith("event:") -> eventName = line.removePrefix("event:").trim()
                            // Several data lines of one event are joined with newlines, so "data:
                            // {\"a\":" then "data: 1}" become "{\"a\":\n1}"; each value is trimmed
                            // at both ends. Other lines, such as comments or id:, are ignored.
                            line.startsWith("data:") -> {
                                if (dataBuilder.isNotEmpty()) {
                                    dataBuilder.append('\n')
                                }
                                dataBuilder.append(line.removePrefix("data:").trim())
                            }
                        }
                    }
                    // Flushes a last event that was not followed by a blank line before the stream
                    // closed.
                    parseEvent(eventName, dataBuilder.toString())?.let { mappedEvent ->
                        emit(mappedEvent)
                    }
                    // The stream ended after answer_done but without a done event, so the cached
                    // answer is sent as the final Done.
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
            // Rethrown so that cancelling the collector cancels the flow instead of producing an
            // Error event.
            throw error
        } catch (error: SocketTimeoutException) {
            // A timeout, for example on connect or write, after a cached answer still finishes
            // with that answer; without one, the collector gets a timeout Error.
            lastAnswer?.let { finalAnswer ->
                Log.w(
                    "AiServiceClient",
                    "chat stream timed out after answer_done; preserving completed response",
                    error
                )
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
            // Any other exception follows the same rule: a cached answer is kept and sent as Done
            // once, otherwise a connection Error is emitted.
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
    }.flowOn(Dispatchers.IO)

    /**
     * Returns the part of incoming that is not already at the end of current. The checks run from
     * cheapest to most general: exact match, cumulative prefix, prefix ignoring whitespace, then
     * the longest overlap between the end of current and the start of incoming.
     */
    private fun mergeStreamDelta(current: String, incoming: String): String {
        // An empty chunk adds nothing, and the first chunk passes through unchanged.
        if (incoming.isEmpty()) return ""
        if (current.isEmpty()) return incoming
        if (current == incoming) return ""
        if (incoming.startsWith(current)) return incoming.substring(current.length)

        // Handles resent text whose spacing differs: with "Hello world" shown, "Hello  world!"
        // matches once whitespace is removed ("Helloworld" is a prefix of "Helloworld!"), so only
        // "!" is returned.
        val currentCompact = current.normalizeForStreamCompare()
        val incomingCompact = incoming.normalizeForStreamCompare()
        if (currentCompact == incomingCompact) return ""
        if (incomingCompact.startsWith(currentCompact)) {
            // Counts code points, not chars, so a surrogate pair counts once, matching the walk in
            // substringByNonWhitespacePrefix.
            return incoming.substringByNonWhitespacePrefix(currentCompact.codePointCount(0, currentCompact.length))
        }

        // Tries the longest overlap first: with "Hello wor" shown and "world!" incoming, sizes 6
        // to 4 fail, "wor" matches at size 3, and "ld!" is returned.
        val max = minOf(current.length, incoming.length)
        for (size in max downTo 1) {
            if (current.regionMatches(current.length - size, incoming, 0, size)) {
                return incoming.substring(size)
            }
        }
        // With no overlap at all, the whole chunk is new text.
        return incoming
    }

    private fun String.normalizeForStreamCompare(): String =
        filterNot { it.isWhitespace() }

    /**
     * Walks code points and counts only non-whitespace ones, stopping just after the given number
     * of them; whitespace after that point stays in the result, so "a b c" with 2 returns " c".
     */
    private fun String.substringByNonWhitespacePrefix(visibleLength: Int): String {
        var index = 0
        var remaining = visibleLength
        while (index < length && remaining > 0) {
            val codePoint = Character.codePointAt(this, index)
            index += Character.charCount(codePoint)
            if (!Character.isWhitespace(codePoint)) {
                remaining -= 1
            }
        }
        return substring(index)
    }

    /**
     * Reads the stored credentials, or creates and stores a set on first use, under the mutex;
     * without initialize it throws IllegalStateException, which callers turn into a failure.
     */
    private suspend fun getOrCreateCredentials(): LocalTofuCredentials = credentialMutex.withLock {
        val context = applicationContext
            ?: throw IllegalStateException("AiServiceClient.initialize(context) must be called before an AI request")
        LocalTofuCredentialStore(context).read() ?: LocalTofuCredentialStore(context).createAndStore()
    }

    /**
     * Double-checked creation: the fast path reads the volatile field without locking, and the
     * locked path checks again so callers racing on the first request all get the same UUID.
     */
    private fun currentConversationId(): String = conversationId ?: synchronized(conversationIdLock) {
        conversationId ?: UUID.randomUUID().toString().also { conversationId = it }
    }

    /**
     * Adds the fields to the given object and returns it, overwriting keys with the same names;
     * the timestamp is in whole seconds, so 12,345 ms becomes 12.
     */
    private fun signedPayload(payload: JSONObject, credentials: LocalTofuCredentials): JSONObject {
        val timestamp = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis())
        return payload
            .put("product_type", PRODUCT_TYPE)
            .put("access_token", credentials.accessToken)
            .put("access_secret", credentials.accessSecret)
            .put("timestamp", timestamp)
            .put("sign", createSignature(credentials.accessToken, credentials.accessSecret, timestamp))
    }

    /**
     * The sign is md5Hex of the token, then md5Hex of the secret, then the timestamp in decimal,
     * so token "t", secret "s" and timestamp 12 sign md5Hex("t" + md5Hex("s") + "12").
     */
    private fun createSignature(accessToken: String, accessSecret: String, timestamp: Long): String =
        md5Hex(accessToken + md5Hex(accessSecret) + timestamp.toString())

    /**
     * Gives 32 lowercase hex characters; the mask with 0xFF turns a signed byte such as -1 into
     * 255, which is written as "ff".
     */
    private fun md5Hex(value: String): String {
        val digest = MessageDigest.getInstance("MD5").digest(value.toByteArray(StandardCharsets.UTF_8))
        return digest.joinToString("") { "%02x".format(it.toInt() and 0xFF) }
    }

    private fun JSONObject.toRedactedLogString(): String {
        val copy = JSONObject(toString())
        if (copy.has("access_token")) {
            copy.put("access_token", copy.optString("access_token").takeLast(8).padStart(11, '*'))
        }
        if (copy.has("access_secret")) {
            copy.put("access_secret", "***")
        }
        if (copy.has("sign")) {
            copy.put("sign", "***")
        }
        return copy.toString()
    }

    /**
     * Emits growing prefixes of the canned text in steps of four characters, each Delta holding
     * all the text so far, and then a Done with the full response.
     */
    private suspend fun emitLocalMockChat(
        message: String,
        emitEvent: suspend (AiChatEvent) -> Unit
    ) {
        val response = buildLocalMockResponse(message)
        Log.d(TAG, "mock chat request message=$message response=$response")
        var index = 0
        while (index < response.text.length) {
            // coerceAtMost makes the last step stop at the text length, so a 10-character text
            // gives prefixes of 4, 8 and 10 characters.
            index = (index + 4).coerceAtMost(response.text.length)
            val content = response.text.substring(0, index)
            Log.d(TAG, "mock chat delta content=$content")
            emitEvent(AiChatEvent.Delta(content))
            delay(MOCK_STREAM_DELAY_MS)
        }
        Log.d(TAG, "mock chat done response=$response")
        emitEvent(AiChatEvent.Done(response))
    }

    /**
     * Picks one of three canned replies by the message content. The workflow test runs first (the
     * lowercase "workflow" or either escaped substring), so a message matching both that and the
     * device substring gets the workflow reply with AiWorkflowPlans.debugPublishProgram().
     */
    private fun buildLocalMockResponse(message: String): AiChatResponse {
        val lowerMessage = message.lowercase(Locale.ROOT)
        val response = if (
            lowerMessage.contains("workflow") ||
            message.contains("\u5de5\u4f5c\u6d41") ||
            message.contains("\u53d1\u5e03")
        ) {
            AiChatResponse(
                text = "\u5df2\u751f\u6210\u53d1\u5e03\u8282\u76ee\u7684\u6d4b\u8bd5\u5de5\u4f5c\u6d41\uff1a\u9009\u62e9\u8282\u76ee\u3001\u9009\u62e9\u8bbe\u5907\uff0c\u7136\u540e\u53d1\u9001\u8282\u76ee\u3002",
                guidedNextStep = AiAction(
                    "mock_open_program",
                    "\u5f00\u59cb\u53d1\u5e03\u8282\u76ee",
                    "\u53d1\u5e03\u8282\u76ee",
                    "publish_program",
                    timeoutMs = 0L
                ),
                suggestedActions = listOf(
                    AiAction(
                        "mock_select_device",
                        "\u9009\u62e9\u53d1\u5e03\u8bbe\u5907",
                        "\u9009\u62e9\u53d1\u5e03\u8bbe\u5907",
                        "open_select_device"
                    ),
                    AiAction(
                        "mock_device_list",
                        "\u67e5\u770b\u8bbe\u5907\u5217\u8868",
                        "\u67e5\u770b\u8bbe\u5907\u5217\u8868",
                        "open_device_list"
                    )
                ),
                workflowPlan = AiWorkflowPlans.debugPublishProgram()
            )
        } else if (message.contains("\u8bbe\u5907")) {
            AiChatResponse(
                text = "\u8fd9\u662f\u8bbe\u5907\u76f8\u5173\u7684\u672c\u5730\u6d4b\u8bd5\u56de\u590d\u3002\u4f60\u53ef\u4ee5\u70b9\u51fb\u4e0b\u9762\u7684\u6309\u94ae\u6d4b\u8bd5\u8bbe\u5907\u5217\u8868\u3001\u8bbe\u5907\u9009\u62e9\u548c\u8bbe\u5907\u7ba1\u7406\u5165\u53e3\u3002",
                guidedNextStep = AiAction(
                    "mock_open_device_list",
                    "\u67e5\u770b\u5f53\u524d\u8bbe\u5907",
                    "\u67e5\u770b\u8bbe\u5907\u5217\u8868",
                    "open_device_list"
                ),
                suggestedActions = listOf(
                    AiAction(
                        "mock_open_select_device",
                        "\u9009\u62e9\u53d1\u5e03\u8bbe\u5907",
                        "\u9009\u62e9\u53d1\u5e03\u8bbe\u5907",
                        "open_select_device"
                    ),
                    AiAction(
                        "mock_open_device_panel",
                        "\u8bbe\u5907\u7ba1\u7406",
                        "\u6253\u5f00\u8bbe\u5907\u7ba1\u7406",
                        "open_device_panel"
                    )
                )
            )
        } else {
            AiChatResponse(
                text = "\u8fd9\u662f AI \u672c\u5730 Mock \u56de\u590d\uff0c\u7528\u6765\u6d4b\u8bd5\u524d\u7aef\u6d41\u5f0f\u663e\u793a\u3001\u5386\u53f2\u8bb0\u5f55\u548c\u5efa\u8bae\u52a8\u4f5c\u3002\u8f93\u5165\u201c\u53d1\u5e03\u8282\u76ee\u201d\u53ef\u6d4b\u8bd5\u5de5\u4f5c\u6d41\uff0c\u8f93\u5165\u201c\u8bbe\u5907\u201d\u53ef\u6d4b\u8bd5\u8bbe\u5907\u52a8\u4f5c\u3002",
                guidedNextStep = AiAction(
                    "mock_publish",
                    "\u6d4b\u8bd5\u53d1\u5e03\u8282\u76ee\u5de5\u4f5c\u6d41",
                    "\u53d1\u5e03\u8282\u76ee",
                    "send_text"
                ),
                suggestedActions = listOf(
                    AiAction(
                        "mock_device",
                        "\u6d4b\u8bd5\u8bbe\u5907\u52a8\u4f5c",
                        "\u8bbe\u5907",
                        "send_text"
                    )
                )
            )
        }
        // Every mock reply is given a GENERAL_CHAT answer source, whichever branch built it.
        return response.copy(answerSource = AiAnswerSource(AiAnswerType.GENERAL_CHAT))
    }

    /**
     * Builds a chat response from a done or answer_done payload by searching the payload, result,
     * data and result.data in a fixed order for each field. A payload with none of these keys
     * gives empty text, no actions and no plan.
     */
    private fun normalizeChatPayload(payload: JSONObject): AiChatResponse {
        val result = payload.optJSONObject("result")
        val data = payload.optJSONObject("data")
        val resultData = result?.optJSONObject("data")

        val rawData = firstObject(
            payload.optJSONObject("raw_data"),
            result?.optJSONObject("raw_data"),
            data?.optJSONObject("raw_data"),
            resultData?.optJSONObject("raw_data")
        ) ?: JSONObject()
        // conversation_state is the last place tried for suggested actions, recommended replies
        // and the workflow plan.
        val conversationState = firstObject(
            payload.optJSONObject("conversation_state"),
            result?.optJSONObject("conversation_state"),
            data?.optJSONObject("conversation_state")
        ) ?: JSONObject()
        // The top-level content, message and text win over the nested content fields.
        val text = firstString(
            payload.optString("content"),
            payload.optString("message"),
            payload.optString("text"),
            result?.optString("content"),
            data?.optString("content")
        )
        // Built with isGuidedStep true, so a known workflow id without a label gets the guide
        // wording instead of the action wording.
        val guidedNextStep = firstObject(
            rawData.optJSONObject("guided_next_step"),
            payload.optJSONObject("guided_next_step"),
            result?.optJSONObject("guided_next_step"),
            data?.optJSONObject("guided_next_step")
        )?.toAiAction(isGuidedStep = true)
        // raw_data wins over the top-level and nested keys; only the first array present is used,
        // even if it turns out to yield no actions.
        val suggestedActions = firstArray(
            rawData.optJSONArray("suggested_actions"),
            payload.optJSONArray("suggested_actions"),
            result?.optJSONArray("suggested_actions"),
            data?.optJSONArray("suggested_actions"),
            conversationState.optJSONArray("suggested_actions")
        )?.toAiActions().orEmpty()
        // Accepts four key spellings, first in raw_data and then at the top level.
        val recommendedReplies = firstArray(
            rawData.optJSONArray("recommended_replies"),
            rawData.optJSONArray("recommendedReplies"),
            rawData.optJSONArray("quick_replies"),
            rawData.optJSONArray("quickReplies"),
            payload.optJSONArray("recommended_replies"),
            payload.optJSONArray("recommendedReplies"),
            payload.optJSONArray("quick_replies"),
            payload.optJSONArray("quickReplies"),
            conversationState.optJSONArray("recommended_replies")
        )?.toAiActions().orEmpty()
        // Takes the first plan object present among twelve places; toWorkflowPlan returns null
        // when that object yields no steps.
        val workflowPlan = firstObject(
            rawData.optJSONObject("workflow_plan"),
            rawData.optJSONObject("workflowPlan"),
            payload.optJSONObject("workflow_plan"),
            payload.optJSONObject("workflowPlan"),
            result?.optJSONObject("workflow_plan"),
            result?.optJSONObject("workflowPlan"),
            data?.optJSONObject("workflow_plan"),
            data?.optJSONObject("workflowPlan"),
            resultData?.optJSONObject("workflow_plan"),
            resultData?.optJSONObject("workflowPlan"),
            conversationState.optJSONObject("workflow_plan"),
            conversationState.optJSONObject("workflowPlan")
        )?.toWorkflowPlan()
        // The answer source comes only from raw_data; when raw_data is missing, the empty object
        // gives a null source.
        val source = rawData.toAnswerSource()
        // When no title is given, the last argument supplies a fixed default title.
        val suggestedActionsTitle = firstString(
            rawData.optString("suggested_actions_title"),
            payload.optString("suggested_actions_title"),
            result?.optString("suggested_actions_title"),
            data?.optString("suggested_actions_title"),
            "\u66f4\u591a\u64cd\u4f5c"
        )
        // Arguments are positional, so their order must match the AiChatResponse constructor.
        return AiChatResponse(
            text,
            source,
            recommendedReplies,
            guidedNextStep,
            suggestedActions,
            suggestedActionsTitle,
            workflowPlan
        )
    }

    private fun JSONObject.toAnswerSource(): AiAnswerSource? {
        // A nonzero retCode means no source is shown, whatever faq_type says.
        if (optInt("retCode", 0) != 0) return null
        // knowledge_base carries an id, title and URL, each null when blank; an unknown type still
        // counts as GENERAL_CHAT when ai_generated is true.
        return when (optString("faq_type").trim()) {
            "knowledge_base" -> AiAnswerSource(
                AiAnswerType.KNOWLEDGE_BASE,
                optString("knowledge_base_id").takeUnless { it.isBlank() },
                optString("knowledge_base_title").takeUnless { it.isBlank() },
                optString("source_url").takeUnless { it.isBlank() }
            )
            "general_chat" -> AiAnswerSource(AiAnswerType.GENERAL_CHAT)
            else -> if (optBoolean("ai_generated", false)) AiAnswerSource(AiAnswerType.GENERAL_CHAT) else null
        }
    }

    /**
     * Returns the first value that is neither null nor blank, untrimmed; when all are blank the
     * result is an empty string.
     */
    private fun firstString(vararg values: String?): String =
        values.firstOrNull { !it.isNullOrBlank() } ?: ""

    /**
     * Turns one JSON action into an AiAction; user_input falls back to label, and the label falls
     * back to user input.
     */
    private fun JSONObject.toAiAction(isGuidedStep: Boolean = false): AiAction? {
        val label = optString("label")
        val userInput = optString("user_input").ifBlank { label }
        val workflowId = optString("workflow_id").trim()
        // With no label and no user input, the action exists only if workflow_id is known, so
        // {"workflow_id":"find_devices_v1"} becomes the activate_device_v1 action and an unknown
        // id gives null.
        if (label.isBlank() && userInput.isBlank()) {
            return workflowId.toKnownWorkflowAction(isGuidedStep)
        }
        // Copied into a mutable map so workflow_id can be added; a missing params object starts an
        // empty ordered map.
        val params = optJSONObject("params")?.toStringMap()?.toMutableMap() ?: linkedMapOf()
        workflowId.takeIf { it.isNotBlank() }?.let { params["workflow_id"] = it }
        return AiAction(
            optString("id").takeUnless { it.isBlank() },
            label.ifBlank { userInput },
            userInput,
            optString("behavior").ifBlank { "send_text" },
            params,
            optNullableLong("timeout_ms") ?: optNullableLong("timeoutMs"),
            firstString(optString("default_strategy"), optString("defaultStrategy")).takeUnless { it.isBlank() }
        )
    }

    /**
     * Maps several workflow ids onto one canonical action: debug_publish_program_v1 becomes
     * publish_program_v1, and four device ids all become activate_device_v1.
     */
    private fun String.toKnownWorkflowAction(isGuidedStep: Boolean): AiAction? = when (this) {
        "debug_publish_program_v1" -> "publish_program_v1".workflowAction(
            "\u9700\u8981\u6211\u5e26\u4f60\u53d1\u5e03\u8282\u76ee\u5417\uff1f",
            "\u53d1\u5e03\u8282\u76ee",
            "publish_program",
            isGuidedStep
        )
        "create_program_v1" -> workflowAction(
            "\u9700\u8981\u6211\u5e26\u4f60\u5236\u4f5c\u8282\u76ee\u5417\uff1f",
            "\u5236\u4f5c\u8282\u76ee",
            "create_program",
            isGuidedStep
        )
        "create_publish_program_v1" -> workflowAction(
            "\u9700\u8981\u6211\u5e26\u4f60\u5236\u4f5c\u5e76\u53d1\u5e03\u8282\u76ee\u5417\uff1f",
            "\u5236\u4f5c\u5e76\u53d1\u5e03\u8282\u76ee",
            "publish_program",
            isGuidedStep
        )
        "publish_program_v1" -> workflowAction(
            "\u9700\u8981\u6211\u5e26\u4f60\u53d1\u5e03\u8282\u76ee\u5417\uff1f",
            "\u53d1\u5e03\u8282\u76ee",
            "publish_program",
            isGuidedStep
        )
        "find_activate_device_v1", "activate_device_v1", "activate_device_v2", "find_devices_v1" ->
            "activate_device_v1".workflowAction(
                "\u9700\u8981\u6211\u5e26\u4f60\u6fc0\u6d3b\u8bbe\u5907\u5417\uff1f",
                "\u6fc0\u6d3b\u8bbe\u5907",
                "activate_device",
                isGuidedStep
            )
        else -> null
    }

    /**
     * The receiver string becomes both the action id and params.workflow_id; a guided step shows
     * guideLabel, any other shows actionLabel, and the user input is always actionLabel.
     */
    private fun String.workflowAction(
        guideLabel: String,
        actionLabel: String,
        behavior: String,
        isGuidedStep: Boolean
    ): AiAction = AiAction(
        this,
        if (isGuidedStep) guideLabel else actionLabel,
        actionLabel,
        behavior,
        mapOf("workflow_id" to this)
    )

    /**
     * Accepts both objects and plain strings in one array; any other element, such as a number, is
     * skipped.
     */
    private fun JSONArray.toAiActions(): List<AiAction> {
        val items = this
        return buildList {
            for (index in 0 until items.length()) {
                when (val item = items.opt(index)) {
                    is JSONObject -> {
                        val action = item.toAiAction()
                        // An object is kept only if its action has a label or user input, so
                        // entries that map to nothing are dropped.
                        if (action != null && (action.label.isNotBlank() || action.userInput.isNotBlank())) {
                            add(action)
                        }
                    }
                    is String -> {
                        // A string is trimmed and, unless blank, becomes a send_text action with
                        // no id.
                        val text = item.trim().takeUnless { it.isBlank() }
                        if (text != null) {
                            add(AiAction(null, text, text, "send_text"))
                        }
                    }
                }
            }
        }
    }

    /**
     * Steps come from the first key present among steps, workflow_steps and actions; a present key
     * stops the search even if its array gives no steps.
     */
    private fun JSONObject.toWorkflowPlan(): WorkflowPlan? {
        val steps = firstArray(
            optJSONArray("steps"),
            optJSONArray("workflow_steps"),
            optJSONArray("actions")
        )?.toWorkflowSteps().orEmpty()
        // A plan without steps is treated as no plan, which makes mobileWorkflow fail with its
        // fallback message.
        if (steps.isEmpty()) return null
        return WorkflowPlan(
            firstString(optString("id"), optString("workflow_id"), optString("name"), "workflow"),
            steps
        )
    }

    /**
     * Skips entries that are not objects and entries with no action, behavior or type.
     */
    private fun JSONArray.toWorkflowSteps(): List<WorkflowStep> {
        val items = this
        return buildList {
            for (index in 0 until items.length()) {
                val item = items.optJSONObject(index) ?: continue
                val action = firstString(item.optString("action"), item.optString("behavior"), item.optString("type"))
                if (action.isBlank()) continue
                add(
                    WorkflowStep(
                        firstString(item.optString("step_id"), item.optString("stepId"), "step_${index + 1}"),
                        action,
                        firstString(item.optString("label"), item.optString("title")),
                        firstString(item.optString("guide_text"), item.optString("guideText"), item.optString("message")),
                        firstString(item.optString("user_input"), item.optString("userInput")),
                        item.optJSONObject("params")?.toStringMap().orEmpty(),
                        item.optNullableLong("timeout_ms") ?: item.optNullableLong("timeoutMs"),
                        firstString(item.optString("default_strategy"), item.optString("defaultStrategy"))
                            .takeUnless { it.isBlank() },
                        firstString(item.optString("completion_text"), item.optString("completionText"))
                    )
                )
            }
        }
    }

    /**
     * Every value is read with optString, so {"count":3} gives "3" and a nested object gives its
     * JSON text.
     */
    private fun JSONObject.toStringMap(): Map<String, String> {
        val source = this
        return buildMap {
            source.keys().forEach { key -> put(key, source.optString(key)) }
        }
    }

    /**
     * Tells a missing or JSON-null value, returned as null, apart from an explicit number such as
     * 0.
     */
    private fun JSONObject.optNullableLong(name: String): Long? =
        if (has(name) && !isNull(name)) optLong(name) else null

    /**
     * Categories and flat items are both read from the same unwrapped root, so a reply may carry
     * either or both.
     */
    private fun parseQuickQuestions(payload: JSONObject): AiQuickQuestionsResponse {
        val root = firstObject(payload.optJSONObject("data"), payload.optJSONObject("result"), payload) ?: payload
        return AiQuickQuestionsResponse(
            root.opt("categories").toQuickQuestionCategories(),
            root.opt("items").toQuickQuestionTexts()
        )
    }

    /**
     * Accepts two shapes: an object map such as {"Devices":["q1","q2"]}, where the key is both id
     * and title, or an array of category objects.
     */
    private fun Any?.toQuickQuestionCategories(): List<AiQuickQuestionCategory> = when (val source = this) {
        is JSONObject -> buildList {
            source.keys().forEach { key ->
                val questions = when (val value = source.opt(key)) {
                    is JSONObject -> firstArray(
                        value.optJSONArray("items"),
                        value.optJSONArray("questions"),
                        value.optJSONArray("children")
                    ).toQuickQuestionTexts()
                    else -> value.toQuickQuestionTexts()
                }
                add(AiQuickQuestionCategory(key, key, questions))
            }
        }
        is JSONArray -> buildList {
            for (index in 0 until source.length()) {
                val item = source.optJSONObject(index) ?: continue
                val title = firstString(
                    item.optString("title"),
                    item.optString("name"),
                    item.optString("label"),
                    item.optString("category")
                )
                // Array entries without any title are skipped; the id then falls back through
                // category_id and key to the title.
                if (title.isBlank()) continue
                val id = firstString(item.optString("id"), item.optString("category_id"), item.optString("key"), title)
                val questions = firstArray(
                    item.optJSONArray("items"),
                    item.optJSONArray("questions"),
                    item.optJSONArray("children")
                ).toQuickQuestionTexts()
                add(AiQuickQuestionCategory(id, title, questions))
            }
        }
        else -> emptyList()
    }

    /**
     * Flattens recursively, so ["A", {"question":"B"}, {"items":["C"]}, 5] gives A, B and C;
     * non-blank strings are kept untrimmed, and numbers and other values are dropped.
     */
    private fun Any?.toQuickQuestionTexts(): List<String> = when (val source = this) {
        is JSONArray -> buildList {
            for (index in 0 until source.length()) {
                addAll(source.opt(index).toQuickQuestionTexts())
            }
        }
        is JSONObject -> {
            // For single objects, questions is tried before items and children, an order that
            // differs from the category lookup.
            val nested = firstArray(
                source.optJSONArray("questions"),
                source.optJSONArray("items"),
                source.optJSONArray("children")
            )
            if (nested != null) {
                nested.toQuickQuestionTexts()
            } else {
                listOfNotNull(
                    firstString(
                        source.optString("userInput"),
                        source.optString("user_input"),
                        source.optString("question"),
                        source.optString("text"),
                        source.optString("title"),
                        source.optString("label")
                    ).takeUnless { it.isBlank() }
                )
            }
        }
        is String -> listOfNotNull(source.takeUnless { it.isBlank() })
        else -> emptyList()
    }

    /**
     * Returns the first non-null argument, or null when every one is null.
     */
    private fun firstObject(vararg values: JSONObject?): JSONObject? =
        values.firstOrNull { it != null }

    /**
     * Same rule for arrays; a present but empty array still wins over later ones.
     */
    private fun firstArray(vararg values: JSONArray?): JSONArray? =
        values.firstOrNull { it != null }

    private fun debugLog(message: () -> String) {}

    private fun logAiRequest(name: String, url: String, payload: JSONObject) {}

    private fun logAiResponse(name: String, url: String, statusCode: Int, body: String) {}

    /**
     * 5 × 1024 × 1024 = 5,242,880 bytes, the largest recording transcribeVoice will upload.
     */
    private const val MAX_VOICE_FILE_BYTES = 5L * 1024 * 1024
}
