/*
 * Holds a second screen's size, background, quick-partition settings and element list; every field
 * has a default, so a no-argument instance is 1920 by 1080 with no elements.
 */
package com.dallaria.ledcontrol.bean

data class SecondScreenData (
    val width: Int = 1920,               // 屏幕宽度
    val height: Int = 1080,              // 屏幕高度
    val backcolor: String = "#ffffffff", // 背景颜色
    val quickPartitionType: Int = 0,     // 快速分区类型
    val quickPartitionGuideJson: String = "", // 快速分区引导JSON
    val datalist: List<ElementData> = emptyList()
)
