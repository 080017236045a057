/*
 * IOException subtype that always carries both a message and its underlying cause.
 */
package com.dallaria.ledcontrol.fragment.dialog

import java.io.IOException

class AiNetworkException(message: String, cause: Throwable) : IOException(message, cause)
