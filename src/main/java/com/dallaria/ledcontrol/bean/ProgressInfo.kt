package com.dallaria.ledcontrol.bean

import com.squareup.moshi.JsonClass

/**
 * Moshi generates ProgressInfoJsonAdapter from this, so absent keys keep these defaults.
 */
@JsonClass(generateAdapter = true)
data class ProgressInfo(var Download: String = "0",val Mac: String = "")
