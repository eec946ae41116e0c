/*
 * Returns the key of the item at a given list index.
 */
package com.zalbetro.kopishoppos

private class ItemKeyFunction(
    private val key: (Any) -> Any,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return key(items[index])
    }
}
