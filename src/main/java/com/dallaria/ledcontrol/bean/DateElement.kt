/*
 * Holds one date element's settings: ElementData position and size, plus date style, font sizes,
 * colour and justification.
 */
package com.dallaria.ledcontrol.bean

/**
 * Every field is val, so changes need copy().
 */
data class DateElement (
    override val id : String,
    override val x : Int,
    override val y : Int,
    override val width : Int,
    override val height : Int,
    override val from : String,
    override val style : String,
    val zIndex : Int,
    val timezone : String,
    val datestyle : String,
    val fontsize : Int,
    val fontsize_v3 : Int,
    val criterionfs_v3 : Int,
    val txtcolor : String,
    val fontJustify : String,
    val text_size_mode : String
) : ElementData
