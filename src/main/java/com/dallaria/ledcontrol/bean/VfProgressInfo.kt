/*
 * Tracks a mutable current value against a fixed duration for one id.
 */
package com.dallaria.ledcontrol.bean

data class VfProgressInfo(
    val id:String,
    var current: Long,
    val duration: Long
)
