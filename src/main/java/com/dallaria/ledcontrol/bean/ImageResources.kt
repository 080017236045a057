/*
 * Describes one image resource implementing ResourcesData, with its source, file details and
 * timing values.
 */
package com.dallaria.ledcontrol.bean

/**
 * md5 may be null, and resolution can be reassigned.
 */
data class ImageResources(
    override val type: String,
    override val long: String,
    val isgif: Int,
    val long_ms: Long,
    val duration: Long,
    val itemType: Int,
    val src: String,
    val name: String,
    val source: String,
    val attrid: String,
    var resolution: String,
    val  fileSize: String,
    val md5: String?

) : ResourcesData {

}
