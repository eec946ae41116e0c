/*
 * Binds a product to a plus callback as a no-argument action passing its id.
 */
package com.zalbetro.kopishoppos

import com.zalbetro.kopishoppos.data.ProductEntity

internal class CartPlusAction(
    private val onPlus: (Long) -> Unit,
    private val product: ProductEntity,
) : () -> Unit {
    override fun invoke() = onPlus(product.id)
}
