/*
 * Pairs a computed cost amount with the source it came from.
 */
package com.zalbetro.kopishoppos.data

data class HppResult(
    val amount: Double,
    val source: HppSource,
)
