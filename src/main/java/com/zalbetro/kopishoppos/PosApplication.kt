package com.zalbetro.kopishoppos

import android.app.Application
import com.zalbetro.kopishoppos.data.PosDatabase

class PosApplication : Application() {
    /**
     * This is a per-application cache of the shared database. It is reset to null by closeDatabase
     * so that the next access opens the database again.
     */
    private var databaseInstance: PosDatabase? = null

    val database: PosDatabase
        /**
         * Synchronized on the same lock as closeDatabase, so a read can't interleave with a close.
         */
        @Synchronized get() {
            val current = databaseInstance
            if (current != null) return current
            return PosDatabase.get(this).also { databaseInstance = it }
        }

    @Synchronized
    fun closeDatabase() {
        // The shared instance is cleared before the local cache, so the getter cannot hand back a
        // closed database.
        PosDatabase.clearInstance()
        databaseInstance = null
    }
}
