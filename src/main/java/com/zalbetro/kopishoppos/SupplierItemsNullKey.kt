/*
 * Key function that ignores its item and always returns null.
 */
package com.zalbetro.kopishoppos

internal object SupplierItemsNullKey : (Any?) -> Nothing? { override fun invoke(item: Any?): Nothing? = null }
