/*
 * Turns a checkout result into ESC/POS bytes for a printed receipt, laid out to the column count
 * of the chosen paper width. A single EscPosEncoder is chained in order through the header, a
 * dashed invoice line, the item rows, the totals, the payment rows and the footer. Its bytes are
 * returned once the optional cut is added. The private helpers fit, twoColumns and wrap keep each
 * text line within the paper's columns.
 */
package com.zalbetro.kopishoppos.printer

import com.zalbetro.kopishoppos.data.CheckoutResult
import com.zalbetro.kopishoppos.data.StoreTime
import java.text.NumberFormat
import java.time.Instant
import java.util.Currency
import java.util.Locale

object ReceiptFormatter {
    fun encode(receipt: CheckoutResult, options: ReceiptPrintOptions): ByteArray {
        val chars = options.paperWidth.columns
        // The sale time is printed in the store's zone; text that is not an instant is printed as it is.
        val createdAt = runCatching { Instant.parse(receipt.createdAt).atZone(StoreTime.zone(options.timezone)).toLocalDateTime().toString() }.getOrDefault(receipt.createdAt)
        // Each call builds a new Indonesian-locale currency format that shows no fraction digits.
        val rupiah = { value: Double ->
            NumberFormat.getCurrencyInstance(Locale("id", "ID")).apply {
                maximumFractionDigits = 0
                currency = Currency.getInstance("IDR")
            }.format(value)
        }
        val encoder = EscPosEncoder()
            .init()
            .alignCenter()
            .bold(true)
            .doubleSize(true)
            .text(options.storeName.fit(chars))
            .doubleSize(false)
            .bold(false)
        listOf(options.address, options.phone)
            .filter { it.isNotBlank() }
            .forEach { encoder.text(it.fit(chars)) }
        encoder.alignLeft()
            .text("-".repeat(chars))
            .text("${receipt.invoiceNumber}  ${createdAt.replace('T', ' ').take(16)}")
            .text("-".repeat(chars))

        receipt.items.forEach { item ->
            val right = " ${item.quantity}x ${rupiah(item.subtotal)}"
            // Chunks leave room for the amount, so no part of the name is cut off and the indented
            // lines fit the paper too.
            val name = item.productName.wrap(chars - right.length - 1)
            // Only the first chunk shares its line with the quantity and amount. Later chunks
            // start two spaces in.
            name.forEachIndexed { index, line ->
                encoder.text(if (index == 0) line.twoColumns(right, chars) else "  $line")
            }
        }

        encoder.text("-".repeat(chars))
            .text("Subtotal".twoColumns(rupiah(receipt.subtotal), chars))
        // Discount, tax and service rows appear only when their amount is above zero. TOTAL and
        // the payment rows always print.
        if (receipt.discount > 0) {
            encoder.text("Diskon".twoColumns("-${rupiah(receipt.discount)}", chars))
        }
        if (receipt.tax > 0) {
            encoder.text("Pajak".twoColumns(rupiah(receipt.tax), chars))
        }
        if (receipt.serviceCharge > 0) {
            encoder.text("Service".twoColumns(rupiah(receipt.serviceCharge), chars))
        }
        encoder.bold(true)
            .text("TOTAL".twoColumns(rupiah(receipt.grandTotal), chars))
            .bold(false)
            .text("Bayar".twoColumns(receipt.paymentMethod.uppercase(), chars))
            .text("Diterima".twoColumns(rupiah(receipt.receivedAmount), chars))
            .text("Kembalian".twoColumns(rupiah(receipt.change), chars))
            .alignCenter()
            .text(options.footer.fit(chars))
            .feed(3)
        // Without cutPaper, the receipt ends after the three fed lines.
        if (options.cutPaper) encoder.cut()
        return encoder.bytes()
    }

    /**
     * Header and footer text is trimmed and cut to the column count, not wrapped.
     */
    private fun String.fit(width: Int): String = trim().take(width)

    // Pads the left text so that the right text ends at the last column.
    private fun String.twoColumns(right: String, width: Int): String {
        // Cutting right to width minus 2 leaves at least one column for left text and one space.
        // For example, with width 32 and a 7-character amount, leftWidth is 24 and the left text
        // is padded to 25.
        val cleanRight = right.take(width - 2)
        val leftWidth = (width - cleanRight.length - 1).coerceAtLeast(1)
        val left = take(leftWidth).padEnd(width - cleanRight.length)
        return left + cleanRight
    }

    private fun String.wrap(width: Int): List<String> {
        // A blank name still prints as one "-" line.
        val source = trim().ifBlank { "-" }
        // The chunk width never drops below 8 characters, even when the amount text is long.
        return source.chunked(width.coerceAtLeast(8))
    }
}
