/*
 * States of a download: Started, Progress carrying a value, or Finished.
 */
package com.dallaria.ledcontrol.type

sealed interface DownloadType<out T>{
    object Started: DownloadType<Nothing>
    data class Progress<T>(val value: T): DownloadType<T>
    object Finished: DownloadType<Nothing>
}
