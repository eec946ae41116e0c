/*
 * Key function that yields null for every item, whatever it is.
 */
package com.zalbetro.kopishoppos

internal object RecipeItemsDefaultKey : (Any?) -> Nothing? {
    override fun invoke(item: Any?): Nothing? = null
}
