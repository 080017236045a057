/*
 * Wraps a single screen string in an immutable data class that is compared by value.
 */
package com.dallaria.ledcontrol.bean

data class ScreenInfo(
    val screen:String
)
