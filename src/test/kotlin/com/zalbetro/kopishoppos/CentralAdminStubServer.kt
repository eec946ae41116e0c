package com.zalbetro.kopishoppos

import java.io.File

/**
 * Starts the central admin stand-in (stubs/CentralAdminStub.java, run from the project dir) once per
 * JVM and points the app's CentralAdminClient() at it through the kopishop.centralAdminUrl property.
 */
object CentralAdminStubServer {
    private const val PROPERTY = "kopishop.centralAdminUrl"

    // Locks and remembers JVM-wide: Robolectric may load this object in more than one class loader.
    fun start(): String = synchronized(System.getProperties()) {
        System.getProperty(PROPERTY)?.let { return it }
        val java = File(System.getProperty("java.home"), "bin/java").path
        val process = ProcessBuilder(java, "stubs/CentralAdminStub.java", "0")
            .redirectError(ProcessBuilder.Redirect.INHERIT).start()
        Runtime.getRuntime().addShutdownHook(Thread { process.destroy() })
        val line = process.inputStream.bufferedReader().readLine().orEmpty()
        val url = line.substringAfter("listening on ", "").ifBlank { error("CentralAdminStub did not start: $line") }
        System.setProperty(PROPERTY, url)
        url
    }
}
