/*
 * Returns the content type of the item at a given list index.
 */
package com.zalbetro.kopishoppos

private class ItemContentTypeFunction(
    private val contentType: (Any) -> Any?,
    private val items: List<Any>
) : (Int) -> Any? {
    override fun invoke(index: Int): Any? {
        return contentType(items[index])
    }
}
