/*
 * Holds a store id together with an owner user id.
 */
package com.zalbetro.kopishoppos.domain

data class RegisteredStore(
    val storeId: Long,
    val ownerUserId: Long,
)
