/*
 * Sealed UI events; only WebUi uses the type argument, carrying a list of T and a nullable T.
 */
package com.dallaria.ledcontrol.type

sealed interface UiEvent<T> {
    data class ChangeOri(val ori: Int) : UiEvent<Nothing>
    data class IsScroll(val b: Boolean) : UiEvent<Nothing>
    data class WebUi<T>(val list: List<T>, val res: T?) : UiEvent<T>
}
