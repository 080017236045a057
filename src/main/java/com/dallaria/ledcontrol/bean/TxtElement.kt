/*
 * Describes one text element with position, size, colors, movement, font and emphasis settings,
 * plus a mutable group of special display values; Gson reads it through the annotated font field.
 */
package com.dallaria.ledcontrol.bean

import com.google.gson.annotations.SerializedName

/**
 * Implements ElementData by overriding its id, position, size, from and style properties; the
 * other fields apply only to text.
 */
data class TxtElement(
    override val id: String,
    override val x: Int,
    override val y: Int,
    override val width: Int,
    override val height: Int,
    override val from: String,
    override val style: String,
    val zIndex: Int,
    val fontsize: Int,
    val fontsize_v3: Int,
    val criterionfs_v3: Int,
    val txtDisplayDuration: Int,
    val bgcolor: String,
    val transparent:String,
    val txtcolor: String,
    val txtmovetype: String,
    val txtmovespeed: String,
    val txtreadtext: String,
    val boldStyle:Int,
    val italicStyle:Int,
    val underlineStyle: Int,
    val fontJustify: String,
    val divtext: String,
    var fonttype: Int,
    @SerializedName("font_depends") var fontDepends: String,
    val model: Int,
    var special: Int, //特殊图文对象
    var special_delay: Int,
    var special_continue: Int,
    var special_interval: Int,
    var special_loop: Int
):ElementData
