/*
 * Holds the chosen printer's address and name, its paper width (58 mm by default), and the last
 * status and error.
 */
package com.zalbetro.kopishoppos.printer

data class PrinterSettings(
    val address: String? = null,
    val name: String? = null,
    val paperWidth: PaperWidth = PaperWidth.MM58,
    val lastStatus: String? = null,
    val lastError: String? = null
)
