package com.dallaria.ledcontrol.bean

/**
 * 二维码元素数据
 */
data class QrcodeDataElement(
    override val id: String,      // 元素ID
    override val x: Int,             // X坐标
    override val y: Int,             // Y坐标
    override val width: Int,         // 宽度
    override val height: Int,        // 高度
    override val from: String,
    override val style: String,   // 元素样式
    val zIndex: Int,              // Z轴索引
    val content: String,          // 二维码内容
    val qrcodeType: String        // 二维码类型
) : ElementData
