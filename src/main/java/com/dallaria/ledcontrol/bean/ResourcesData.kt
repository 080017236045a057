/*
 * Contract for resource data that exposes type and long as strings.
 */
package com.dallaria.ledcontrol.bean

interface ResourcesData {
    val type:String
    val long:String
}
