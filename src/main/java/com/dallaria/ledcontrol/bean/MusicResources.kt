package com.dallaria.ledcontrol.bean

/**
 * One music file of a MusicElement.
 */
data class MusicResources(
    override val type: String,
    override val long: String,
    val name: String,
    val source: String,
    val duration: Long,
    val attrid: String,
    val fileSize: String,
    val md5: String
) : ResourcesData
