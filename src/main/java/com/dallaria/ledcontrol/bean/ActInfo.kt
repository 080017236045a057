/*
 * Immutable data record that @Parcelize makes Parcelable, so instances can pass between Android
 * components.
 */
package com.dallaria.ledcontrol.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class ActInfo(
    val mac: String,
    val code: String,
    val name: String,
    val source :Int,
    val pwd: String = ""
) : Parcelable
