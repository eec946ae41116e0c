/*
 * Pure JVM checks of rupiah parsing and rounding, and of turning an instant into the store's
 * business date, with no Android runtime involved.
 */
package com.zalbetro.kopishoppos.data

import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class MoneyAndStoreTimeTest {
    @Test
    fun rupiahTextParsesThousandsAndDecimalSeparators() {
        assertEquals(12500L, "Rp 12.500".toRupiahOrNull())
        assertEquals(1250000L, "1.250.000".toRupiahOrNull())
        // A comma, or a dot before two digits, reads as a decimal and 12.5 rounds half up to 13; a
        // dot before three digits groups thousands.
        assertEquals(13L, "12,5".toRupiahOrNull())
        assertEquals(13L, "12.50".toRupiahOrNull())
        assertNull("".toRupiahOrNull())
        assertNull("dua ribu".toRupiahOrNull())
    }

    @Test
    fun rupiahRoundsHalfUpAndRefusesNonNumbers() {
        assertEquals(3L, 2.5.toRupiah())
        assertEquals(2L, 2.49.toRupiah())
        assertThrows { Double.NaN.toRupiah() }
        // 1e30 lies beyond the Long range, so it must throw instead of saturating.
        assertThrows { 1e30.toRupiah() }
    }

    @Test
    fun businessDateFollowsTheStoreZone() {
        val instant = Instant.parse("2026-03-01T17:00:00Z")
        // 17:00 UTC is 01:00 the next day at UTC+8 and exactly 00:00 at UTC+7; one minute earlier
        // it is still 1 March at UTC+7.
        assertEquals("2026-03-02", StoreTime.businessDate(instant, StoreTime.WITA_TIMEZONE))
        assertEquals("2026-03-02", StoreTime.businessDate(instant, StoreTime.WIB_TIMEZONE))
        assertEquals("2026-03-01", StoreTime.businessDate(Instant.parse("2026-03-01T16:59:00Z"), StoreTime.WIB_TIMEZONE))
        // Unknown or blank zones fall back to WITA.
        assertEquals(StoreTime.WITA_TIMEZONE, StoreTime.normalize("Europe/Paris"))
        assertEquals("2026-03-02", StoreTime.businessDate(instant, null))
        // A string that does not parse as an instant still yields the date it starts with.
        assertEquals("2026-03-01", StoreTime.businessDate("2026-03-01T10:00:00 bukan instant", "Asia/Jakarta"))
    }

    private fun assertThrows(block: () -> Unit) {
        // Any throwable counts as the expected failure.
        val failed = runCatching(block).isFailure
        assertEquals(true, failed)
    }
}
