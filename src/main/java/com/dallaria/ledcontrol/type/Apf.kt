package com.dallaria.ledcontrol.type

/**
 *
 * 屏APF文件信息
 * @property id 数据库序号
 * @property uuid udid
 * @property backColor 背景颜色
 * @property elements 元素列表
 */
data class Apf(
    val id: Int = -1,
    val uuid: String ="",
    val backColor: String = "",
    val elements: List<Element> = listOf()
)
