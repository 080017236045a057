/*
 * Declares id, position, size, source and style common to element types.
 */
package com.dallaria.ledcontrol.bean

//各类元素的通用接口
interface ElementData {
    val id: String
    val x: Int
    val y: Int
    val width: Int
    val height: Int
    val from: String
    val style: String
}
