/*
 * Value record implementing ResourcesData, adding url, style, roll and tool strings.
 */
package com.dallaria.ledcontrol.bean

data class WebResources(
    override val type: String,
    override val long: String,
    val url: String,
    val style: String,
    val roll: String,
    val tool: String,
): ResourcesData
