/*
 * Immutable ElementData with the shared position, size, source and style fields, plus zIndex, a
 * wideViewPort string and a ResourcesData list.
 */
package com.dallaria.ledcontrol.bean

data class WebElement(
    override val id: String,
    override val x: Int,
    override val y: Int,
    override val width: Int,
    override val height: Int,
    override val from: String,
    override val style: String,
    val zIndex: Int,
    val wideViewPort: String,
    val curimglist: List<ResourcesData>,
) : ElementData
