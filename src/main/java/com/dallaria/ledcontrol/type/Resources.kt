/*
 * One resource entry, built by mapToApf from FullData rows that share an elementId.
 */
package com.dallaria.ledcontrol.type

data class Resources(
    val elementId: Int = -1,
    val type: String = "",
    val long: String = "",
    val name: String = "",
    val source: String = ""
)
