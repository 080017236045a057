/*
 * Moves the blocking deleteFilesIn call onto Dispatchers.IO and suspends the caller until it
 * finishes.
 */
package com.dallaria.ledcontrol.viewmodels

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun clearCacheInIo(path: String) {
    withContext(Dispatchers.IO) {
        deleteFilesIn(path)
    }
}
