/*
 * Describes one video resource as ResourcesData, with its source, timing, volume and file details.
 */
package com.dallaria.ledcontrol.bean

/**
 * Only resolution can change after creation, and md5 may be null.
 */
data class VideoResources(
    override val type:String,
    override val long:String,
    val isgif: Int,
    val long_ms: Long,
    val duration: Long,
    val volume:String,
    val itemType:Int,  //资源类型
    val src: String,
    val name: String,
    val source: String,
    val attrid: String,
    var resolution: String,
    val fileSize: String,
    val md5: String?
):ResourcesData
