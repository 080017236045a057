/*
 * Describes one scene: canvas size, background color, duration, total resource size, visible
 * elements, per-frame playback lists and optional second-screen data.
 */
package com.dallaria.ledcontrol.bean

import java.util.UUID

/**
 * The default itemId is a fresh random UUID, so two otherwise identical instances compare unequal.
 */
data class ApfData(
    val scenename: String = "",
    val width: Int=1920,
    val height: Int=1080,
    val backcolor : String ="#ffffffff",
    val scenetime: Int, // 场景时间
    val totalResourceSizeKb: Long = 0, // 总的资源文件大小（KB）
    val datalist: List<ElementData> = emptyList(), // 场景内的所有可见元素列表
    var dflist: List<Dflist> = emptyList(),//播放资源集合列表(屏幕分帧数据)
    val itemId :String= UUID.randomUUID().toString(),
    val secondscreen: SecondScreenData?
)
