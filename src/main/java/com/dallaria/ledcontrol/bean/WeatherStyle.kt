/*
 * Immutable pairing of a string id with an integer img.
 */
package com.dallaria.ledcontrol.bean

data class WeatherStyle(
    val id: String,
    val img: Int
)
