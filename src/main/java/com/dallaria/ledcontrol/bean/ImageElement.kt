/*
 * Describes one image element placed on a layout, with position, size, stacking order and the list
 * of resources it shows.
 */
package com.dallaria.ledcontrol.bean

/**
 * Only the special fields can change after construction; displaytype defaults to "0" when not
 * given.
 */
data class ImageElement(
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

) : ElementData {

}
