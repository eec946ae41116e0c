/*
 * Key function for indexed items that returns null for every index.
 */
package com.zalbetro.kopishoppos

private object NoItemKey : (Int) -> Any? {
    override fun invoke(index: Int) = null
}
