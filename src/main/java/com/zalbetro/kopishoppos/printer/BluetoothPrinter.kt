package com.zalbetro.kopishoppos.printer

/**
 * A Bluetooth device offered as a receipt printer target. [printerLike] flags
 * names that look like a thermal printer so they can be sorted first.
 */
data class BluetoothPrinter(
    val address: String,
    val name: String,
    val bonded: Boolean = true,
    val printerLike: Boolean = false,
)
