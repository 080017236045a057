/*
 * Moshi-mapped envelope whose JSON "list" field holds the DeviceInfo entries.
 */
package com.dallaria.ledcontrol.bean

import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class Wrapper(
    @Json(name = "list")
    val list: List<DeviceInfo>,
)
