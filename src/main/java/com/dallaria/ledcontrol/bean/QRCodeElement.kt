/*
 * Mutable holder for a QR code's style and content, with defaults.
 */
package com.dallaria.ledcontrol.bean

data class QRCodeElement(
    var style: String = "0",
    var content: String = ""
) {

}
