/*
 * Builds an ESC/POS byte stream in memory. Each method appends a command or some text to one
 * buffer and returns the encoder so that calls can be chained, and bytes() returns everything
 * written so far. The buffer is never reset.
 */
package com.zalbetro.kopishoppos.printer

import java.io.ByteArrayOutputStream
import java.nio.charset.Charset

class EscPosEncoder(private val charset: Charset = Charsets.ISO_8859_1) {
    private val out = ByteArrayOutputStream()

    fun init() = command(0x1B, 0x40)
    fun alignCenter() = command(0x1B, 0x61, 1)
    fun alignLeft() = command(0x1B, 0x61, 0)
    fun bold(enabled: Boolean) = command(0x1B, 0x45, if (enabled) 1 else 0)
    fun doubleSize(enabled: Boolean) = command(0x1D, 0x21, if (enabled) 0x11 else 0)

    fun text(value: String): EscPosEncoder {
        // NUL characters become '?' before the text is encoded.
        val normalized = value.replace("\u0000", "?")
        out.write(normalized.toByteArray(charset))
        out.write('\n'.code)
        return this
    }

    fun raw(value: String): EscPosEncoder { out.write(value.toByteArray(charset)); return this }
    /**
     * The line count is clamped, so 20 feeds 8 lines and -1 feeds 0.
     */
    fun feed(lines: Int = 3) = command(0x1B, 0x64, lines.coerceIn(0, 8))
    fun cut() = command(0x1D, 0x56, 0)
    fun bytes(): ByteArray = out.toByteArray()

    private fun command(vararg bytes: Int): EscPosEncoder {
        out.write(bytes.map { it.toByte() }.toByteArray())
        return this
    }
}
