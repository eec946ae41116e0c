/*
 * Adapts an item-based content-type lambda into an index-based one over a fixed list.
 */
package com.zalbetro.kopishoppos

internal class SupplierItemsContentType(private val contentType: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = contentType(items[index])
}
