package com.zalbetro.kopishoppos.printer

import android.Manifest
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.os.Build

import java.util.concurrent.atomic.AtomicBoolean

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Discovery of Bluetooth receipt printers on Android. Two modes:
 *
 * - [pairedDevices] — bonded/paired devices. Printer-like names are flagged so
 *   they sort first, but any paired device stays in the list.
 * - [startDiscovery] — runtime in-app scan. It registers a
 *   [android.content.BroadcastReceiver] and never blocks.
 *
 * The reference held here is the application context so it can't leak an
 * Activity. [requiredPermissions] lists the runtime permissions the UI has to
 * request before scanning.
 */
class BluetoothPrinterDiscovery(private val context: Context) {

    private val appContext: Context = context.applicationContext

    /**
     * The adapter is looked up on every access rather than cached. It is null when the device has
     * no Bluetooth.
     */
    private val adapter: BluetoothAdapter?
        get() = appContext.getSystemService(BluetoothManager::class.java)?.adapter

    /** Whether the device has a Bluetooth radio at all. */
    val isSupported: Boolean get() = adapter != null

    /** Whether the radio is powered on (false when supported but switched off). */
    val isEnabled: Boolean get() = adapter?.isEnabled == true

    /**
     * Runtime permissions this discovery needs: Bluetooth connect/scan on
     * API 31+, fine location before that.
     */
    fun requiredPermissions(): Array<String> = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        arrayOf(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN)
    } else {
        arrayOf(Manifest.permission.ACCESS_FINE_LOCATION)
    }

    /** True when every [requiredPermissions] entry is already granted. */
    fun hasPermissions(): Boolean =
        requiredPermissions().all {
            appContext.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED
        }

    /**
     * The device's bonded/paired devices, with printer-looking names flagged so
     * they sort first, then by name. Returns an empty list when there is no
     * adapter or it reports no bonded devices. Runs the `getBondedDevices()`
     * and name reads on `Dispatchers.IO`.
     */
    suspend fun pairedDevices(): List<BluetoothPrinter> = withContext(Dispatchers.IO) {
        val adapter = this@BluetoothPrinterDiscovery.adapter ?: return@withContext emptyList()
        // bondedDevices may be null, which is treated as no paired devices.
        adapter.bondedDevices
            .orEmpty()
            .map { device ->
                val name = runCatching { device.name }.getOrNull().orEmpty().ifBlank { "Perangkat Bluetooth" }
                BluetoothPrinter(device.address, name, printerLike = name.looksLikePrinter())
            }
            .sortedWith(compareByDescending<BluetoothPrinter> { it.printerLike }.thenBy { it.name.lowercase() })
    }

    /**
     * Start a runtime scan, streaming every device seen to [onFound] and
     * calling [onFinished] when the radio stops discovering. Returns whether
     * discovery actually started — `false` when there is no adapter, no
     * permission, or the radio is off.
     *
     * Registers a [android.content.BroadcastReceiver] for the duration of the
     * scan and unregisters it on finish, or right away if the scan didn't start.
     */
    @Suppress("MissingPermission") // guarded by hasPermissions()
    fun startDiscovery(onFound: (BluetoothPrinter) -> Unit, onFinished: () -> Unit = {}): Boolean {
        val adapter = this.adapter ?: return false
        if (!hasPermissions() || !adapter.isEnabled) return false

        val finished = AtomicBoolean(false)
        val receiver = object : BroadcastReceiver() {
            override fun onReceive(ctx: Context, intent: Intent) {
                when (intent.action) {
                    BluetoothDevice.ACTION_FOUND -> {
                        val device: BluetoothDevice =
                            intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE) ?: return
                        val name = runCatching { device.name }.getOrNull().orEmpty().ifBlank { "Perangkat Bluetooth" }
                        // Every scanned device is marked unbonded, whatever its actual pairing
                        // state.
                        onFound(BluetoothPrinter(device.address, name, bonded = false, printerLike = name.looksLikePrinter()))
                    }
                    BluetoothAdapter.ACTION_DISCOVERY_FINISHED -> {
                        // ACTION_DISCOVERY_FINISHED can arrive more than once, so the flag makes
                        // unregistering and calling onFinished happen at most once per scan.
                        if (finished.compareAndSet(false, true)) {
                            runCatching { appContext.unregisterReceiver(this) }
                            onFinished()
                        }
                    }
                }
            }
        }
        val filter = IntentFilter(BluetoothDevice.ACTION_FOUND).apply {
            addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED)
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 a runtime receiver must declare an export flag. These actions are sent
            // by the Bluetooth stack, outside this app.
            appContext.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        } else {
            @Suppress("UnspecifiedRegisterReceiverFlag")
            appContext.registerReceiver(receiver, filter)
        }
        // The receiver is registered before discovery starts so that no early ACTION_FOUND broadcast
        // is missed.
        val started = adapter.startDiscovery()
        // If the scan never started, no ACTION_DISCOVERY_FINISHED broadcast will come to unregister
        // the receiver, so it is removed here instead.
        if (!started) runCatching { appContext.unregisterReceiver(receiver) }
        return started
    }

    /** Stop an in-flight discovery (e.g. when the settings screen leaves). */
    @Suppress("MissingPermission") // cancel is best-effort
    fun cancelDiscovery() {
        // Any failure from cancelling, such as a missing permission, is swallowed.
        runCatching { adapter?.cancelDiscovery() }
    }

    /**
     * Case-insensitive "this name looks like a thermal printer" heuristic. Used
     * only to order/flag candidates — never to filter.
     */
    private fun String.looksLikePrinter(): Boolean =
        listOf("printer", "thermal", "pos", "tmu", "rpp", "print", "mpt", "xprinter", "kasir", "58", "80")
            .any { contains(it, ignoreCase = true) }
}
