/*
 * Builds the GET request for the fab-config endpoint and turns its reply into a visibility result.
 * parse separates temporary failures, whether from the HTTP status or the body's code, from
 * permanent unavailability. isVisible treats anything except an explicit true Decision as not
 * visible.
 */
package com.dallaria.ledcontrol.ai

import com.google.gson.JsonParser
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.Request

object AiFabConfig {
    fun request(baseUrl: String, productType: String, localAiv: String): Request {
        // A non-digit aiv throws IllegalArgumentException before any URL is built.
        require(localAiv.matches(Regex("[0-9]+"))) { "AI aiv must contain only digits" }
        // Trimming trailing slashes avoids a double slash in the path; toHttpUrl throws if baseUrl
        // is not a valid http or https URL.
        val url = "${baseUrl.trimEnd('/')}/api/nlp/native/fab-config".toHttpUrl().newBuilder()
            .addQueryParameter("product_type", productType)
            .addQueryParameter("aiv", localAiv)
            .build()
        return Request.Builder().url(url).get().build()
    }

    fun isVisible(httpCode: Int, body: String): Boolean = (parse(httpCode, body) as? AiFabConfigResult.Decision)?.visible == true

    fun parse(httpCode: Int, body: String): AiFabConfigResult {
        // For example, 503 or 429 gives TemporaryFailure, while 404 gives Unavailable.
        if (httpCode.isTemporaryStatus()) return AiFabConfigResult.TemporaryFailure
        if (httpCode !in 200..299) return AiFabConfigResult.Unavailable
        // Malformed JSON or a non-object root throws here and falls back to Unavailable.
        return runCatching {
            val root = JsonParser.parseString(body).asJsonObject
            val code = root.getAsJsonPrimitive("code") ?: return AiFabConfigResult.Unavailable
            if (!code.isNumber) return AiFabConfigResult.Unavailable
            if (code.asInt.isTemporaryStatus()) return AiFabConfigResult.TemporaryFailure
            // The text comparison accepts only a literal 200; a body code of 200.0 passes the
            // numeric checks but reads as "200.0" and is rejected.
            if (code.asString != "200") return AiFabConfigResult.Unavailable
            val visible = root.getAsJsonObject("data")?.getAsJsonPrimitive("visible") ?: return AiFabConfigResult.Unavailable
            if (!visible.isBoolean) return AiFabConfigResult.Unavailable
            AiFabConfigResult.Decision(visible.asBoolean)
        }.getOrDefault(AiFabConfigResult.Unavailable)
    }

    /**
     * Any 5xx, plus 408, 425 and 429, counts as temporary.
     */
    private fun Int.isTemporaryStatus(): Boolean = this in 500..599 || this in setOf(408, 425, 429)
}
