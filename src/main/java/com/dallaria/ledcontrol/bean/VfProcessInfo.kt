/*
 * Tracks a mutable current value against a fixed duration per attribute and scale path.
 */
package com.dallaria.ledcontrol.bean

data class VfProcessInfo(
    val attrId:String,
    val scalePath: String,
    var current: Long,
    val duration: Long

)
