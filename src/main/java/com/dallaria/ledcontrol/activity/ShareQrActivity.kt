/*
 * Builds a QR code bitmap from the share_qr_content string and shows it in the layout, with the
 * action bar up button closing the screen. generateQRCode encodes the text with ZXing and copies
 * the bit matrix pixel by pixel into an ARGB bitmap.
 */
package com.dallaria.ledcontrol.activity

import android.graphics.Bitmap
import android.graphics.Color
import android.os.Bundle
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.dallaria.ledcontrol.R

class ShareQrActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share_qr)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = getString(R.string.share)

        val qrCodeImageView: ImageView = findViewById<ImageView>(R.id.img_share_qr)!!
        val qrContent = getString(R.string.share_qr_content)
        val qrCodeBitmap = generateQRCode(qrContent, 600, 600)
        qrCodeImageView.setImageBitmap(qrCodeBitmap)
    }

    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    private fun generateQRCode(text: String, width: Int, height: Int): Bitmap? {
        // Empty text yields no bitmap, so the image view is left blank.
        if (text.isEmpty()) {
            return null
        }

        // MARGIN 0 removes the quiet border, so the code fills the full 600 by 600 area.
        val hints = hashMapOf(
            EncodeHintType.CHARACTER_SET to "UTF-8",
            EncodeHintType.MARGIN to 0
        )

        val writer = MultiFormatWriter()
        val bitMatrix = writer.encode(text, BarcodeFormat.QR_CODE, width, height, hints)
        val pixels = IntArray(width * height)

        for (y in 0 until height) {
            // Row-major layout: in a 600-wide image, pixel (5, 2) goes to index 2 * 600 + 5 =
            // 1205, and set bits become black.
            val offset = y * width
            for (x in 0 until width) {
                pixels[offset + x] = if (bitMatrix[x, y]) Color.BLACK else Color.WHITE
            }
        }

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }
}
