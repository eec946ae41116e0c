package com.zalbetro.kopishoppos.printer

import java.util.Collections

/** Tracks which transactions have started printing so each one is started only once. */
class PrintJobManager {
    private val started = Collections.synchronizedSet(mutableSetOf<String>())

    /**
     * Returns false when the id was already started. clear() allows printing it again.
     */
    fun startOnce(transactionId: String): Boolean = started.add(transactionId)

    fun clear(transactionId: String) {
        started.remove(transactionId)
    }
}
