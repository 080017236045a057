package com.dallaria.ledcontrol.bean

import com.squareup.moshi.JsonClass

/**
 * Moshi generates ProgressInfoJsonAdapter from this, so absent keys keep these defaults.
 * Download and Mac carry the JSON names; download/progress and mac are the same values under the
 * names the Kotlin and Java callers use.
 */
@JsonClass(generateAdapter = true)
data class ProgressInfo(
    @get:JvmName("getDownloadJson") @set:JvmName("setDownloadJson") var Download: String = "0",
    @get:JvmName("getMacJson") @set:JvmName("setMacJson") var Mac: String = ""
) {
    var download: String
        get() = Download
        set(value) { Download = value }
    var progress: String
        get() = Download
        set(value) { Download = value }
    var mac: String
        get() = Mac
        set(value) { Mac = value }
}
