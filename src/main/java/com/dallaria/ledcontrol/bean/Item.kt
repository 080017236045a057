/*
 * Pairs an image resource id with caption text that is empty by default.
 */
package com.dallaria.ledcontrol.bean

data class Item(
    val imageRes: Int,
    val text: String = "", // 可选的文字说明
)
