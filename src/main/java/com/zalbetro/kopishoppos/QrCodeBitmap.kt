/*
 * Renders text as a black-on-white QR code bitmap with ZXing, returning null when encoding or
 * bitmap creation throws.
 */
package com.zalbetro.kopishoppos

import android.graphics.Bitmap
import android.graphics.Color as AndroidColor
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter

internal fun qrCodeBitmap(content: String): Bitmap? = runCatching {
    val size = 720
    val bitMatrix = MultiFormatWriter().encode(
        content,
        BarcodeFormat.QR_CODE,
        size,
        size,
        mapOf(EncodeHintType.MARGIN to 1),
    )
    // Sizes the bitmap from the matrix rather than 720, since the two can differ.
    Bitmap.createBitmap(bitMatrix.width, bitMatrix.height, Bitmap.Config.ARGB_8888).apply {
        for (x in 0 until bitMatrix.width) {
            for (y in 0 until bitMatrix.height) {
                setPixel(x, y, if (bitMatrix[x, y]) AndroidColor.BLACK else AndroidColor.WHITE)
            }
        }
    }
}.getOrNull()
