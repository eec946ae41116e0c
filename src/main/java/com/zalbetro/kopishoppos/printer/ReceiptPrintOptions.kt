/*
 * Carries the header, footer, time zone, paper width and cut choice ReceiptFormatter uses for
 * receipts.
 */
package com.zalbetro.kopishoppos.printer

data class ReceiptPrintOptions(
    val storeName: String,
    val address: String = "",
    val phone: String = "",
    val footer: String = "Terima kasih telah berkunjung.",
    val timezone: String,
    val paperWidth: PaperWidth = PaperWidth.MM58,
    val cutPaper: Boolean = true,
)
