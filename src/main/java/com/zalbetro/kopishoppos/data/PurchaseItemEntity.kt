package com.zalbetro.kopishoppos.data

/**
 * One line of a purchase, linked to its parent through purchaseUuid; localId defaults to 0.
 */
data class PurchaseItemEntity(
    val localId: Long = 0,
    val uuid: String,
    val purchaseUuid: String,
    val storeId: Long,
    val rawMaterialId: Long,
    val quantity: Double,
    val unitCost: Long,
    val subtotal: Long,
)
