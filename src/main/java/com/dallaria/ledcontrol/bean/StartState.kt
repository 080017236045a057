/*
 * Pairs an integer id with a Boolean in a value-compared data class.
 */
package com.dallaria.ledcontrol.bean

data class StartState(val id: Int, val b: Boolean)
