/*
 * Holds a mutable location as country, province and city strings.
 */
package com.dallaria.ledcontrol.bean

data class Weather(
    var country: String = "",
    var province: String = "",
    var city:String = ""
)
