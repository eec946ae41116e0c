package com.zalbetro.kopishoppos.data

/**
 * A refund's status is "approved" unless another is given; amount is a whole Long.
 */
data class RefundEntity(
    val uuid: String,
    val storeId: Long,
    val orderUuid: String,
    val userId: Long,
    val reason: String,
    val amount: Long,
    val status: String = "approved",
    val createdAt: String,
)
