/*
 * Uploads a recorded WAV file to the AI service voice endpoint and returns the recognized text.
 * The work runs on the IO dispatcher. It checks the file size and builds metadata signed through
 * AiServiceClient. The signed fields are sent with the audio as multipart form parts. The result
 * is accepted only when the HTTP status, the JSON code of 200 and a non-blank text all pass. Any
 * other failure is logged and returned as Result.failure.
 */
package com.dallaria.ledcontrol.fragment.dialog

import android.util.Log
import java.io.File
import java.io.IOException
import java.util.UUID
import java.util.concurrent.CancellationException
import kotlin.io.use
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.MultipartBody
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import org.json.JSONObject

suspend fun transcribeVoice(audioFile: File): Result<String> {
    return withContext(Dispatchers.IO) {
        try {
            // A file of 44 bytes or less holds only the WAV header
            require(audioFile.isFile && audioFile.length() > 44L) { "录音文件为空" }
            // 5,242,880 is 5 × 1024 × 1024, the same total size AiWavRecorder caps at.
            require(audioFile.length() <= 5_242_880L) { "录音文件不能超过 5 MB" }
            val credentials = AiServiceClient.getOrCreateCredentials()
            val endpoint = "${AiServiceClient.apiBaseUrl}/api/nlp/voice"
            val meta = JSONObject()
                .put("conversation_id", AiServiceClient.currentConversationId())
                .put("request_id", UUID.randomUUID().toString())
            // Every form field below is read back from this signed object; a missing key throws
            // JSONException, which becomes a failure result.
            val signed = AiServiceClient.signedPayload(meta, credentials)
            AiServiceClient.logAiRequest("voice", endpoint, signed)
            val requestBody = MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("audio", audioFile.name, audioFile.asRequestBody("audio/wav".toMediaType()))
                .addFormDataPart("product_type", signed.getString("product_type"))
                .addFormDataPart("access_token", signed.getString("access_token"))
                .addFormDataPart("access_secret", signed.getString("access_secret"))
                .addFormDataPart("timestamp", signed.getLong("timestamp").toString())
                .addFormDataPart("sign", signed.getString("sign"))
                .addFormDataPart("conversation_id", signed.getString("conversation_id"))
                .addFormDataPart("request_id", signed.getString("request_id"))
                .build()
            val request = Request.Builder()
                .url(endpoint)
                .post(requestBody)
                .build()
            // The blocking execute fits the IO dispatcher, and use closes the response.
            AiServiceClient.client.newCall(request).execute().use { response ->
                val rawResponse = response.body?.string().orEmpty()
                // Logged before the status check, so failed calls are logged too.
                AiServiceClient.logAiResponse("voice", endpoint, response.code, rawResponse)
                if (!response.isSuccessful) throw IOException("HTTP ${response.code}")
                val body = JSONObject(rawResponse)
                // A missing code counts as -1 and fails; a blank message is replaced by a default
                // text.
                if (body.optInt("code", -1) != 200) {
                    throw IOException(body.optString("message").ifBlank { "语音识别失败" })
                }
                val data = body.optJSONObject("data")
                // A missing data object or text field becomes an empty string and ends in a
                // failure.
                val text = data?.optString("text")?.trim().orEmpty()
                if (text.isBlank()) throw IOException("未识别到语音内容")
                Result.success(text)
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation reaches the coroutine instead of becoming a failure result.
            throw e
        } catch (e: Exception) {
            Log.e("AiServiceClient", "voice transcription failed", e)
            Result.failure(e)
        }
    }
}
