package com.zalbetro.kopishoppos.data

import java.math.BigDecimal
import java.math.RoundingMode

/**
 * Rounds half up to whole rupiah, so 2.5 becomes 3; NaN or infinity, or results beyond Long range,
 * throw instead.
 */
fun Double.toRupiah(): Long =
    BigDecimal.valueOf(this).setScale(0, RoundingMode.HALF_UP).longValueExact()

/**
 * "Rp 12.500" gives 12500; "12,5" and "12.50" both round to 13.
 */
fun String.toRupiahOrNull(): Long? {
    val normalized = trim()
        .removePrefix("Rp")
        .removePrefix("rp")
        .replace(" ", "")
        .let { raw ->
            // A comma is the decimal separator; a single dot followed by one or two
            // digits is treated as decimal, any other dots as thousands separators.
            when {
                raw.isBlank() -> null
                raw.contains(',') -> raw.replace(".", "").replace(',', '.')
                raw.count { it == '.' } > 1 -> raw.replace(".", "")
                '.' in raw && raw.substringAfterLast('.').length in 1..2 -> raw
                '.' in raw -> raw.replace(".", "")
                else -> raw.replace(".", "")
            }
        }
    // Non-numeric text returns null, but values beyond Long range throw.
    return normalized?.toBigDecimalOrNull()?.setScale(0, RoundingMode.HALF_UP)?.longValueExact()
}

fun Long.toMoneyDouble(): Double = toDouble()
