/*
 * Mutable holder of five string settings, each defaulting to empty.
 */
package com.dallaria.ledcontrol.bean

data class WebData(
    var url: String = "",
    var style: String = "",
    var time: String = "",
    var roll: String = "",
    var tool: String = ""
)
