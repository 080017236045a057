package com.dallaria.ledcontrol.bean

/**
 * Background-music element of the screen data: the base fields and its music list.
 */
data class MusicElement(
    override val id: String,
    override val x: Int,
    override val y: Int,
    override val width: Int,
    override val height: Int,
    override val from: String,
    override val style: String,
    val zIndex: Int,
    val curimglist: List<ResourcesData>
) : ElementData
