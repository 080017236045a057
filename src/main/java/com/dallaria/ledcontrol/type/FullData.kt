/*
 * Holds one flat row carrying Apf, element and resource columns together; mapToApf regroups these
 * rows into nested Apf objects.
 */
package com.dallaria.ledcontrol.type

data class FullData(
    val id: Int = -1,
    val uuid: String = "",
    val backColor: String = "",
    val dbId: Int = -1,
    val apfId: Int = -1,
    val eid: String = "",
    val x: Int = 0,
    val y: Int = 0,
    val index: Int = 0,
    val elementId: Int = -1,
    val type: String = "",
    val long: String = "",
    val name: String = "",
    val source: String = ""
)
