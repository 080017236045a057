/*
 * Immutable data class implementing ElementData: the shared position, size, source and style
 * fields, plus a zIndex and weather display settings stored as strings.
 */
package com.dallaria.ledcontrol.bean

/**
 * Generated equals and copy cover every constructor field.
 */
data class WeatherElement(
    override val id: String,

    override val x: Int,
    override val y: Int,
    override val width: Int,
    override val height: Int,
    override val from: String,
    override val style: String,
    val zIndex: Int,
    val fontsize: Int,
    val selbgcolor: String,
    val transparent: String,
    val txtcolor: String,
    val selstyle: String,
    val cnty: String,
    val province: String,
    val selcity: String,
    val seltqcolor: String,
    val autolocation: String
) : ElementData
