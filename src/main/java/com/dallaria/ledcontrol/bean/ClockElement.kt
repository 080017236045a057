/*
 * Holds one clock element's settings: ElementData position and size, plus text colours and Int
 * show flags for the date, week, time and lunar parts.
 */
package com.dallaria.ledcontrol.bean

/**
 * Only the three style strings, fontsize and txtcolor are reassignable.
 */
data class ClockElement (
    override val id : String,
    override val x : Int,
    override val y : Int,
    override val width : Int,
    override val height : Int,
    override val from : String,
    override val style : String,
    val zIndex : Int,
    val timezone : String,
    var dateStyle : String,
    var weekStyle : String,
    var timeStyle : String,
    val dateTxtColor : String,
    val weekTxtColor : String,
    val timeTxtColor : String,
    val lunarTxtColor : String,
    var fontsize : Int,
    var txtcolor : String,
    val showDate : Int,
    val showWeek : Int,
    val showTime : Int,
    val showLunar : Int,
    val isSingle : Int,
    val isTxtColor : Int
) : ElementData
