package com.zalbetro.kopishoppos

/**
 * Quantity and unit cost are held as text and must be parsed before doing any arithmetic.
 */
internal data class PurchaseLineDraft(
    val rawMaterialId: Long? = null,
    val quantity: String = "1",
    val unitCost: String = "",
)
