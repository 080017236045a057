package com.dallaria.ledcontrol.bean

/**
 * Mixed (pictures and videos) element of the screen data; the same fields as ImageElement.
 */
data class MixElement(
    override val id: String,
    override val x: Int,
    override val y: Int,
    override val width: Int,
    override val height: Int,
    override val from: String,
    override val style: String,
    val zIndex: Int,
    val model: Int,
    var special: Int,
    var special_delay: Int,
    var special_continue: Int,
    var special_interval: Int,
    var special_loop: Int,
    val displaytype: String = "0",
    val curimglist: List<ResourcesData>
) : ElementData
