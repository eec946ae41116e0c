/*
 * Fetches the paired Bluetooth devices from the discovery helper, publishes them as the printer
 * list, and picks one of two status messages depending on whether any were found.
 */
package com.zalbetro.kopishoppos

import androidx.compose.runtime.MutableState

import com.zalbetro.kopishoppos.printer.BluetoothPrinter
import com.zalbetro.kopishoppos.printer.BluetoothPrinterDiscovery

internal suspend fun loadPairedPrinters(
    discovery: BluetoothPrinterDiscovery,
    pairedPrinters: MutableState<List<BluetoothPrinter>>,
    printerMessage: MutableState<String>,
) {
    val devices = discovery.pairedDevices()
    pairedPrinters.value = devices
    printerMessage.value = if (devices.isEmpty()) "Tidak ada perangkat Bluetooth terpasang." else "Pilih perangkat di daftar."
}
