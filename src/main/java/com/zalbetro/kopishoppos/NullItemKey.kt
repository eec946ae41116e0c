package com.zalbetro.kopishoppos

// Default lazy list content type: every item yields null.
private object NullItemKey : (Any?) -> Nothing? {
    /**
     * Null is a valid content type, so every item shares one type.
     */
    override fun invoke(item: Any?): Nothing? {
        return null
    }
}
