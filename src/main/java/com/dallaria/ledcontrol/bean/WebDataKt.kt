/*
 * Returns true only when all five WebData strings are non-empty.
 */
@file:JvmName("WebDataKt")

package com.dallaria.ledcontrol.bean

fun WebData.isNotEmpty(): Boolean {
    return url.isNotEmpty() && style.isNotEmpty() && time.isNotEmpty() && roll.isNotEmpty() && tool.isNotEmpty()
}
