/*
 * Two-value enum naming a source: RECIPE, or NONE for none.
 */
package com.zalbetro.kopishoppos.data

enum class HppSource {
    RECIPE,
    NONE
}
