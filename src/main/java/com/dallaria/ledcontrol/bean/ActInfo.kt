package com.dallaria.ledcontrol.bean

/**
 * Equality compares all five fields, so records differing only in pwd are unequal.
 */
data class ActInfo(
    val mac: String,
    val code: String,
    val name: String,
    val source :Int,
    val pwd: String = ""
)
