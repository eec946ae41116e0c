/*
 * Room row giving the quantity of one raw material in a product; the composite key allows each
 * pair only once.
 */
package com.zalbetro.kopishoppos.data

import androidx.room.Entity
import androidx.room.Index

@Entity(
    tableName = "product_recipes",
    primaryKeys = ["productId", "rawMaterialId"],
    indices = [Index("storeId"), Index("productId"), Index("rawMaterialId")],
)
data class ProductRecipeEntity(
    val productId: Long,
    val rawMaterialId: Long,
    val storeId: Long,
    val quantity: Double,
)
