/*
 * Deletes only direct entries of path; a path that lists no files does nothing.
 */
package com.dallaria.ledcontrol.viewmodels

import java.io.File

fun deleteFilesIn(path: String) {
    File(path).listFiles()?.forEach { it.delete() }
}
