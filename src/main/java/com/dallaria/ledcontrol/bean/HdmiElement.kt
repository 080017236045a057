/*
 * Data class implementing ElementData with every shared field, plus zIndex and portnumber;
 * equality compares all nine values.
 */
package com.dallaria.ledcontrol.bean

data class HdmiElement(
    override val id: String,
    override val x: Int,
    override val y: Int,
    override val width: Int,
    override val height: Int,
    override val from: String,
    override val style: String,
    val zIndex:Int,
    val portnumber: String
) : ElementData
