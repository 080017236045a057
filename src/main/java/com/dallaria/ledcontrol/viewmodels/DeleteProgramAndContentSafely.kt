/*
 * Calls deleteProgramContent for contentId, logging any Exception instead of letting it reach the
 * caller.
 */
package com.dallaria.ledcontrol.viewmodels

import android.util.Log

fun MainViewModel.deleteProgramAndContentSafely(contentId: Int) =
    try {
        deleteProgramContent(contentId)
    } catch (e: Exception) {
        Log.e("MainViewModel", "Failed to clean program content: $contentId", e)
    }
