/*
 * Turns low-level network exceptions from an AI request into an AiNetworkException with a Chinese
 * user-facing message, and returns any other error unchanged.
 */
package com.dallaria.ledcontrol.fragment.dialog

import java.io.EOFException
import java.io.InterruptedIOException
import java.net.SocketException
import java.net.SocketTimeoutException
import java.net.UnknownHostException

fun readableAiRequestError(error: Exception): Exception {
    // Errors that are already mapped pass straight through, so mapping twice returns the same
    // object.
    if (error is AiNetworkException) return error
    // Inspect the error and at most seven of its causes
    val causes = generateSequence<Throwable>(error) { it.cause }.take(8).toList()
    // Timeout is tested first because SocketTimeoutException is also an InterruptedIOException and
    // would otherwise get the generic message.
    return when {
        causes.any { it is SocketTimeoutException } -> AiNetworkException("网络连接超时，请检查网络后重试", error)
        causes.any {
            it is SocketException ||
                it is UnknownHostException ||
                it is EOFException ||
                it is InterruptedIOException
        } -> AiNetworkException("网络无法连接，请检查网络后重试", error)

        else -> error
    }
}
