/*
 * Holds point-of-sale settings per store in Room, with one row per storeId because storeId is the
 * primary key.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * Every field except storeId has a default, so a row can be built from the store id alone.
 * enabledPayments holds its methods as one comma-separated string.
 */
@Entity(tableName = "pos_settings")
data class PosSettingsEntity(
    @PrimaryKey val storeId: Long,
    val address: String = "",
    val phone: String = "",
    val logoPath: String? = null,
    val qrisPath: String? = null,
    val prefixInvoice: String = "INV",
    val currency: String = "IDR",
    val footerReceipt: String = "Terima kasih telah berkunjung.",
    val enabledPayments: String = "cash,qris,transfer,debit,credit_card,ewallet",
    val defaultPayment: String = "cash",
    val checkoutConfirmation: Boolean = true,
    val autoPrintReceipt: Boolean = false,
    val updatedAt: String? = null
)
