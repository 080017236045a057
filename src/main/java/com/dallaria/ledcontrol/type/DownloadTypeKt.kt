/*
 * Runs a callback only when a DownloadType is the matching state, so a collector can chain all
 * three on each value.
 */
@file:JvmName("DownloadTypeKt")
@file:OptIn(ExperimentalContracts::class)

package com.dallaria.ledcontrol.type

import kotlin.contracts.ExperimentalContracts
import kotlin.contracts.InvocationKind
import kotlin.contracts.contract

fun DownloadType<*>.onStarted(block: () -> Unit){
    // Tells the compiler the block runs in place at most once.
    contract {
        callsInPlace(block,InvocationKind.AT_MOST_ONCE)
    }
    if (this is DownloadType.Started) block()
}
fun <T> DownloadType<T>.onProgress(process: (T) -> Unit){
    contract {
        callsInPlace(process, InvocationKind.AT_MOST_ONCE)
    }
    if(this is DownloadType.Progress<T>) process(this.value)
}
fun DownloadType<*>.onFinished(file:() -> Unit){
    contract {
        callsInPlace(file, InvocationKind.AT_MOST_ONCE)
    }
    if (this is DownloadType.Finished) file()
}
