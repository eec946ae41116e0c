/*
 * Prints a fixed one-item sample receipt over Bluetooth using the store's current header fields.
 * It then clears the busy flag, reports success or the failure reason, and reloads the store's
 * printer settings.
 */
package com.zalbetro.kopishoppos

import android.content.Context

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State

import com.zalbetro.kopishoppos.data.CheckoutItem
import com.zalbetro.kopishoppos.data.CheckoutResult
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.printer.PrinterSettings
import com.zalbetro.kopishoppos.printer.PrinterSettingsRepository

import java.time.Instant

internal suspend fun runTestPrint(
    context: Context,
    storeId: Long,
    printerRepository: PrinterSettingsRepository,
    store: State<StoreEntity?>,
    address: MutableState<String>,
    phone: MutableState<String>,
    footer: MutableState<String>,
    timezone: MutableState<String>,
    printerBusy: MutableState<Boolean>,
    printerMessage: MutableState<String>,
    selectedPrinterSettings: MutableState<PrinterSettings?>,
) {
    val now = Instant.now().toString()
    // One item with quantity 1 at 1,000, so subtotal, grand total and received amount are all
    // 1,000, with zero change and no discount, tax or service charge.
    val sampleItems = listOf(CheckoutItem("Tes Printer", 1, 1_000.0, 1_000.0))
    val checkout = CheckoutResult(
        orderUuid = "test",
        invoiceNumber = "TEST-PRINT",
        createdAt = now,
        subtotal = 1_000.0,
        discount = 0.0,
        tax = 0.0,
        serviceCharge = 0.0,
        grandTotal = 1_000.0,
        paymentMethod = "cash",
        receivedAmount = 1_000.0,
        change = 0.0,
        stockMovementCount = 0,
        items = sampleItems,
    )
    val result = printReceiptBluetooth(
        context,
        storeId,
        checkout,
        store.value?.name ?: "KopiShop POS",
        address.value,
        phone.value,
        footer.value,
        timezone.value,
    )
    printerBusy.value = false
    // printReceiptBluetooth returns a Result, and a failure without a message gets a fixed
    // fallback phrase.
    printerMessage.value = result.fold(
        onSuccess = { "Tes cetak berhasil dikirim." },
        onFailure = { "Tes cetak gagal: ${it.message ?: "printer tidak merespons"}." },
    )
    selectedPrinterSettings.value = printerRepository.get(storeId)
}
