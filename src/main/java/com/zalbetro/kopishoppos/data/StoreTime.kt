/*
 * Turns instants into calendar dates in a store's own Indonesian time zone instead of the
 * device's. Any timezone text is first reduced to one of three supported zone ids, falling back to
 * WITA, and that id then drives the date conversion.
 */
package com.zalbetro.kopishoppos.data

import java.time.Instant
import java.time.ZoneId

/**
 * Waktu yang mengikuti cabang/store, bukan zona HP karyawan.
 */
object StoreTime {
    const val WIB_TIMEZONE = "Asia/Jakarta"
    const val WITA_TIMEZONE = "Asia/Makassar"
    const val WIT_TIMEZONE = "Asia/Jayapura"
    const val DEFAULT_TIMEZONE = WITA_TIMEZONE

    val INDONESIAN_TIMEZONES = listOf(
        WIB_TIMEZONE to "WIB (UTC+7) — Sumatera, Jawa, Madura, Kalimantan Barat, Kalimantan Tengah",
        WITA_TIMEZONE to "WITA (UTC+8) — Sulawesi, Bali, Nusa Tenggara, Kalimantan Selatan, Kalimantan Timur, Kalimantan Utara",
        WIT_TIMEZONE to "WIT (UTC+9) — Maluku, Papua",
    )

    /**
     * Only exact matches after trimming survive, so null, blank or any other id such as UTC
     * becomes Asia/Makassar.
     */
    fun normalize(timezone: String?): String = when (timezone?.trim()) {
        WIB_TIMEZONE -> WIB_TIMEZONE
        WIT_TIMEZONE -> WIT_TIMEZONE
        WITA_TIMEZONE -> WITA_TIMEZONE
        else -> DEFAULT_TIMEZONE
    }

    fun zone(timezone: String?): ZoneId = ZoneId.of(normalize(timezone))

    /**
     * Gives yyyy-MM-dd text, so an instant at 17:30 UTC is 01:30 the next day in Asia/Makassar
     * (UTC+8) and yields the next date.
     */
    fun businessDate(instant: Instant, timezone: String?): String =
        instant.atZone(zone(timezone)).toLocalDate().toString()

    // Falls back to the date part of the raw text when it is not a parsable instant.
    fun businessDate(instantText: String?, timezone: String?): String =
        runCatching { businessDate(Instant.parse(instantText.orEmpty()), timezone) }
            .getOrElse { instantText.orEmpty().replace('T', ' ').take(10) }
}
