/*
 * Binds a product to a minus callback as a no-argument action passing its id.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.ProductEntity

internal class CartMinusAction(
    private val onMinus: (Long) -> Unit,
    private val product: ProductEntity,
) : () -> Unit {
    override fun invoke() = onMinus(product.id)
}
