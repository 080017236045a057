package com.dallaria.ledcontrol.type

/**
 * 元素信息
 * @property dbId 数据库序号
 * @property apfId apf文件id
 * @property eid 播放节目id
 * @property x 坐标x
 * @property y 坐标y
 * @property index 层级
 * @property res 播放内容
 */
data class Element(
    val dbId: Int = -1,
    val apfId: Int = -1,
    val eid: String = "",
    val x: Int = 0,
    val y: Int = 0,
    val index: Int = 0,
    val res: List<Resources> = listOf()
)
