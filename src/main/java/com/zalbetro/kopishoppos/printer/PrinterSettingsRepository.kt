/*
 * Keeps each store's thermal printer settings in one private SharedPreferences file, and every key
 * starts with "store_<id>." so several stores can share the file. get reads the address, name,
 * paper width and last status and error for a store. saveSelection, setPaperWidth and setStatus
 * each write only their own keys, and apply saves them in the background. clear removes the
 * selection and status keys, but the paper width stays.
 */
package com.zalbetro.kopishoppos.printer

import android.content.Context

class PrinterSettingsRepository(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences(
        "thermal_printer_settings",
        Context.MODE_PRIVATE,
    )

    fun get(storeId: Long): PrinterSettings {
        val key = "store_$storeId"
        return PrinterSettings(
            address = prefs.getString("$key.address", null),
            name = prefs.getString("$key.name", null),
            paperWidth = runCatching {
                // If the paper key is missing, MM58's name is used. If the stored name matches no
                // enum constant, valueOf throws, and runCatching turns that into MM58 as well.
                PaperWidth.valueOf(prefs.getString("$key.paper", PaperWidth.MM58.name)!!)
            }.getOrDefault(PaperWidth.MM58),
            lastStatus = prefs.getString("$key.status", null),
            lastError = prefs.getString("$key.error", null),
        )
    }

    fun saveSelection(storeId: Long, printer: BluetoothPrinter) {
        val key = "store_$storeId"
        prefs.edit()
            .putString("$key.address", printer.address)
            .putString("$key.name", printer.name)
            .apply()
    }

    fun setPaperWidth(storeId: Long, width: PaperWidth) {
        prefs.edit().putString("store_$storeId.paper", width.name).apply()
    }

    /**
     * Putting null into SharedPreferences removes the key, so a call that passes only a status
     * also clears any earlier error.
     */
    fun setStatus(storeId: Long, status: String?, error: String? = null) {
        prefs.edit()
            .putString("store_$storeId.status", status)
            .putString("store_$storeId.error", error)
            .apply()
    }

    fun clear(storeId: Long) {
        val key = "store_$storeId"
        prefs.edit()
            .remove("$key.address")
            .remove("$key.name")
            .remove("$key.status")
            .remove("$key.error")
            .apply()
    }
}
