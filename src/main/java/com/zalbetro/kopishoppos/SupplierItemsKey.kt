/*
 * Maps a list index to the key that the key lambda gives for that item.
 */
package com.zalbetro.kopishoppos

internal class SupplierItemsKey(private val key: (Any?) -> Any?, private val items: List<Any?>) : (Int) -> Any? {
    override fun invoke(index: Int): Any? = key(items[index])
}
