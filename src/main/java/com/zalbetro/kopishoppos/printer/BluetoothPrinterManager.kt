/*
 * Opens an RFCOMM connection to a Bluetooth printer by address and writes raw bytes to it, keeping
 * a single socket in a field between calls. connect first closes any earlier socket, then checks
 * for the adapter, that Bluetooth is on, and (on Android 12 and later) the connect permission, and
 * waits a limited time for the connection. send writes to the stored socket. A failure in either
 * call closes the socket and returns a failed Result, so the caller must connect again before
 * sending.
 */
package com.zalbetro.kopishoppos.printer

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothSocket
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import java.util.UUID
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class BluetoothPrinterManager(private val context: Context) : AutoCloseable {
    private var socket: BluetoothSocket? = null

    @SuppressLint("MissingPermission")
    suspend fun connect(address: String, timeoutMs: Long = 10_000): Result<Unit> = withContext(Dispatchers.IO) {
        try {
            // Drops any earlier connection so that reconnecting never leaves two sockets open.
            close()
            val adapter = context.getSystemService(BluetoothManager::class.java)?.adapter
                ?: error("Perangkat ini tidak mendukung Bluetooth.")
            if (!adapter.isEnabled) error("Bluetooth sedang nonaktif.")
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
                context.checkSelfPermission(Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
            ) {
                error("Izin Bluetooth belum diberikan.")
            }
            val device = adapter.getRemoteDevice(address)
            // A running discovery scan slows down RFCOMM connections, so it is stopped first.
            adapter.cancelDiscovery()
            val newSocket = device.createRfcommSocketToServiceRecord(SPP_UUID)
            // The socket is stored before connecting so that the catch block's close() can reach
            // it after a timeout or a failed connect.
            socket = newSocket
            withTimeoutSocket(timeoutMs) { newSocket.connect() }
            Result.success(Unit)
        } catch (e: Throwable) {
            close()
            Result.failure(e)
        }
    }

    suspend fun send(data: ByteArray): Result<Unit> = withContext(Dispatchers.IO) {
        runCatching {
            val activeSocket = socket ?: error("Printer belum terhubung.")
            // The stream is left open: closing it would close the socket for the next send.
            activeSocket.outputStream.let { output ->
                output.write(data)
                output.flush()
            }
        }.onFailure { close() }
    }

    override fun close() {
        // Errors while closing are ignored, so close() itself never throws.
        runCatching { socket?.close() }
        socket = null
    }

    /** Runs the blocking [block] on a separate thread and waits at most [timeoutMs] for it. */
    private fun withTimeoutSocket(timeoutMs: Long, block: () -> Unit) {
        val executor = Executors.newSingleThreadExecutor()
        try {
            // get throws a TimeoutException after timeoutMs, or an ExecutionException that wraps
            // the block's own exception.
            executor.submit { block() }.get(timeoutMs, TimeUnit.MILLISECONDS)
        } finally {
            // The worker thread is interrupted if it is still blocked, so the executor does not
            // outlive the call.
            executor.shutdownNow()
        }
    }

    companion object {
        val SPP_UUID: UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB")
    }
}
