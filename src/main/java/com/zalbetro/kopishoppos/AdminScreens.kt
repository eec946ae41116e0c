package com.zalbetro.kopishoppos

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Checkbox
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.input.VisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.data.BackupManager
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.PosSettingsEntity
import com.zalbetro.kopishoppos.data.PosSettingsRepository
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.data.UserAccountEntity
import com.zalbetro.kopishoppos.data.toRupiahOrNull
import com.zalbetro.kopishoppos.domain.UserAccountRepository
import com.zalbetro.kopishoppos.domain.UserSession
import com.zalbetro.kopishoppos.printer.BluetoothPrinter
import com.zalbetro.kopishoppos.printer.BluetoothPrinterDiscovery
import com.zalbetro.kopishoppos.printer.PaperWidth
import com.zalbetro.kopishoppos.printer.PrinterSettings
import com.zalbetro.kopishoppos.printer.PrinterSettingsRepository
import com.zalbetro.kopishoppos.subscription.CentralAdminClient
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** Form helpers shared by the admin and subscription screens. */
@Composable
internal fun ScreenColumn(title: String, content: @Composable ColumnScope.() -> Unit) =
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(title, color = Gold, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        content()
    }

@Composable
internal fun Field(state: MutableState<String>, label: String, secret: Boolean = false) =
    OutlinedTextField(state.value, { state.value = it }, Modifier.fillMaxWidth(), label = { Text(label) },
        visualTransformation = if (secret) PasswordVisualTransformation() else VisualTransformation.None)

@Composable
internal fun Check(state: MutableState<Boolean>, label: String) =
    Row(verticalAlignment = Alignment.CenterVertically) { Checkbox(state.value, { state.value = it }); Text(label, color = Cream) }

@Composable
internal fun rememberText(initial: String = "") = remember { mutableStateOf(initial) }

@Composable
internal fun NoticeText(notice: AdminNotice?) {
    if (notice != null) Text(notice.message, color = if (notice.isError) Red else Green)
}

/** Shown on the home screen while BackupManager says a backup is due. */
@Composable
internal fun BackupReminder() {
    if (BackupManager.reminderDue(LocalContext.current)) Text("Saatnya membuat backup data.", color = WarmGold, fontSize = 12.sp)
}

private val adminItems = listOf(
    Triple("users", "Pengguna", "Akun admin dan kasir"),
    Triple("customers", "Pelanggan", "Data pelanggan"),
    Triple("vouchers", "Voucher", "Voucher potongan harga"),
    Triple("tax", "Pajak & service charge", "Tarif pajak dan service charge"),
    Triple("store", "Profil toko & struk", "Nama, alamat, footer struk"),
    Triple("printer", "Printer Bluetooth", "Pilih printer dan tes cetak"),
    Triple("backup", "Backup & pemulihan", "File backup terenkripsi"),
    Triple("reset", "Reset data", "Hapus data operasional toko"),
    Triple("update", "Update aplikasi", "Versi terbaru dari Central Admin"),
    Triple("subscription", "Langganan", "Paket, pembayaran, lisensi"),
    Triple("audit", "Audit log", "Catatan aktivitas toko"),
)

/** Admin panel: each item opens its form; messages of the forms show as an AdminNotice. */
@Composable
internal fun AdminScreen(dao: PosDao, session: UserSession, onBack: () -> Unit) {
    val mode = remember { mutableStateOf<String?>(null) }
    val notice = remember { mutableStateOf<AdminNotice?>(null) }
    val notify: (String, Boolean) -> Unit = { message, isError -> notice.value = AdminNotice(message, isError) }
    val close = { mode.value = null }
    val storeId = session.storeId
    if (mode.value == "subscription") return SubscriptionScreen(dao, session, close)
    ScreenColumn(adminItems.firstOrNull { it.first == mode.value }?.second ?: "Admin & Pengaturan") {
        NoticeText(notice.value)
        when (mode.value) {
            "users" -> UsersForm(dao, session, notify)
            "customers" -> CustomersForm(dao, storeId, notify)
            "vouchers" -> VouchersForm(dao, storeId, notify)
            "tax" -> TaxForm(dao, storeId, notify, close)
            "store" -> StoreForm(dao, storeId, notify, close)
            "printer" -> PrinterForm(dao, storeId)
            "backup" -> BackupForm(dao, storeId, notify)
            "reset" -> ResetForm(storeId, notify, close)
            "update" -> UpdateForm()
            else -> adminItems.forEach { CommercialControlItem(it, mode) }
        }
        TextButton(if (mode.value == null) onBack else close) { Text("Kembali", color = Muted) }
    }
}

@Composable
private fun UsersForm(dao: PosDao, session: UserSession, notify: (String, Boolean) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val accounts = remember { UserAccountRepository((context.applicationContext as PosApplication).database, SubscriptionRepository(context)) }
    val users = remember { dao.userAccounts(session.storeId) }.collectAsState(emptyList())
    val editing = remember { mutableStateOf<UserAccountEntity?>(null) }
    val email = rememberText(); val name = rememberText(); val password = rememberText(); val role = rememberText("cashier")
    val active = remember { mutableStateOf(true) }
    val edit = { user: UserAccountEntity? ->
        editing.value = user; email.value = user?.username.orEmpty(); name.value = user?.displayName.orEmpty()
        password.value = ""; role.value = user?.roleCode ?: "cashier"; active.value = user?.isActive ?: true
    }
    users.value.forEach { user ->
        AdaptiveRow(verticalAlignment = Alignment.CenterVertically) {
            Text("${user.displayName} · ${user.username} · ${if (user.roleCode == "admin") "Admin" else "Kasir"}${if (user.isActive) "" else " (nonaktif)"}", Modifier.weight(1f), color = Cream)
            TextButton({ edit(user) }) { Text("Ubah") }
            TextButton({
                scope.launch {
                    accounts.remove(session.storeId, user.id, session.userId)
                        .onSuccess { notify(if (it) "User dihapus." else "User dinonaktifkan.", false) }
                        .onFailure { notify(it.message ?: "User gagal dihapus.", true) }
                }
            }) { Text("Hapus", color = Red) }
        }
    }
    Text(if (editing.value == null) "Tambah user" else "Ubah user", color = Gold)
    Field(email, "Email")
    Field(name, "Nama")
    Field(password, if (editing.value == null) "Password" else "Password baru (kosongkan jika tetap)", secret = true)
    Row {
        listOf("cashier" to "Kasir", "admin" to "Admin").forEach { (code, label) ->
            TextButton({ role.value = code }) { Text(label, color = if (role.value == code) Gold else Muted) }
        }
    }
    if (editing.value != null) Check(active, "Aktif")
    Button({
        scope.launch {
            val user = editing.value
            val result = if (user == null) {
                accounts.create(session.storeId, email.value, name.value, password.value, role.value).map { }
            } else {
                accounts.update(session.storeId, user.id, email.value, name.value, password.value, role.value, active.value)
            }
            result.onSuccess { notify("User berhasil disimpan.", false); edit(null) }
                .onFailure { notify(it.message ?: "User gagal disimpan.", true) }
        }
    }, Modifier.fillMaxWidth()) { Text("Simpan user") }
}

@Composable
private fun CustomersForm(dao: PosDao, storeId: Long, notify: (String, Boolean) -> Unit) {
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val customers = remember { dao.activeCustomers(storeId) }.collectAsState(emptyList())
    val name = rememberText(); val phone = rememberText()
    customers.value.forEach { Text("${it.name} ${it.phone.orEmpty()}", color = Cream) }
    Field(name, "Nama pelanggan")
    Field(phone, "Nomor HP")
    Button({
        scope.launch { saveCustomer(dao, storeId, Instant.now().toString(), name, phone, notify) { name.value = ""; phone.value = "" } }
    }, Modifier.fillMaxWidth()) { Text("Simpan pelanggan") }
}

@Composable
private fun VouchersForm(dao: PosDao, storeId: Long, notify: (String, Boolean) -> Unit) {
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val vouchers = remember { dao.activeVouchers(storeId) }.collectAsState(emptyList())
    val code = rememberText(); val note = rememberText(); val amount = rememberText()
    vouchers.value.forEach { Text("${it.code} · ${it.name} · ${idr(it.discountValue)}", color = Cream) }
    Field(code, "Kode voucher")
    Field(note, "Keterangan")
    Field(amount, "Potongan (Rp)")
    val rupiah = amount.value.toRupiahOrNull()
    Button({
        scope.launch { saveVoucher(dao, storeId, rupiah!!.toDouble(), code, note, notify) { code.value = ""; note.value = ""; amount.value = "" } }
    }, Modifier.fillMaxWidth(), enabled = rupiah != null) { Text("Simpan voucher") }
}

@Composable
private fun TaxForm(dao: PosDao, storeId: Long, notify: (String, Boolean) -> Unit, onDone: () -> Unit) {
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val tax = rememberText(); val service = rememberText()
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) {
        dao.taxSetting(storeId).first()?.let { tax.value = it.taxRate.toString(); service.value = it.serviceChargeRate.toString() }
    } }
    Field(tax, "Pajak (%)")
    Field(service, "Service charge (%)")
    val taxRate = tax.value.replace(',', '.').toDoubleOrNull()
    val serviceRate = service.value.replace(',', '.').toDoubleOrNull()
    Button({ scope.launch { saveTaxSetting(dao, storeId, taxRate!!, serviceRate!!, notify, onDone) } },
        Modifier.fillMaxWidth(), enabled = taxRate != null && serviceRate != null) { Text("Simpan pajak") }
}

@Composable
private fun StoreForm(dao: PosDao, storeId: Long, notify: (String, Boolean) -> Unit, onDone: () -> Unit) {
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val repository = remember { PosSettingsRepository(dao) }
    val store = remember { mutableStateOf<StoreEntity?>(null) }
    val settings = remember { mutableStateOf(PosSettingsEntity(storeId)) }
    val name = rememberText(); val address = rememberText(); val phone = rememberText(); val footer = rememberText()
    val autoPrint = remember { mutableStateOf(false) }
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) {
        store.value = repository.store(storeId)
        val current = repository.settings(storeId).first() ?: PosSettingsEntity(storeId)
        settings.value = current
        name.value = store.value?.name.orEmpty(); address.value = current.address; phone.value = current.phone
        footer.value = current.footerReceipt; autoPrint.value = current.autoPrintReceipt
    } }
    Field(name, "Nama toko")
    Field(address, "Alamat")
    Field(phone, "Telepon")
    Field(footer, "Footer struk")
    Check(autoPrint, "Cetak struk otomatis")
    Button({
        val current = store.value ?: return@Button
        scope.launch {
            val now = Instant.now().toString()
            runCatching {
                upsertStore(dao, current.copy(name = name.value.trim(), updatedAt = now))
                repository.saveSettings(settings.value.copy(address = address.value.trim(), phone = phone.value.trim(), footerReceipt = footer.value.trim(),
                    autoPrintReceipt = autoPrint.value, updatedAt = now))
            }.onSuccess { notify("Pengaturan toko berhasil disimpan.", false); onDone() }
                .onFailure { notify("Pengaturan toko gagal disimpan.", true) }
        }
    }, Modifier.fillMaxWidth()) { Text("Simpan pengaturan") }
}

@Composable
private fun PrinterForm(dao: PosDao, storeId: Long) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val discovery = remember { BluetoothPrinterDiscovery(context) }
    val printers = remember { PrinterSettingsRepository(context) }
    val paired = remember { mutableStateOf<List<BluetoothPrinter>>(emptyList()) }
    val message = rememberText()
    val busy = remember { mutableStateOf(false) }
    val selected = remember { mutableStateOf<PrinterSettings?>(printers.get(storeId)) }
    val store = produceState<StoreEntity?>(null) { withContext(Dispatchers.Main) { value = dao.store(storeId) } }
    val address = rememberText(); val phone = rememberText(); val footer = rememberText(); val timezone = rememberText()
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) {
        val settings = dao.posSettingsOnce(storeId) ?: PosSettingsEntity(storeId)
        address.value = settings.address; phone.value = settings.phone; footer.value = settings.footerReceipt
        timezone.value = dao.storeTimezone(storeId).orEmpty()
    } }
    val load = { scope.launch { loadPairedPrinters(discovery, paired, message) } }
    val permissions = rememberLauncherForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { if (discovery.hasPermissions()) load() }
    val current = selected.value
    Text("Printer: ${current?.name ?: "belum dipilih"} · ${current?.paperWidth?.millimeters ?: 58} mm", color = Cream)
    current?.lastStatus?.let { Text("Status terakhir: $it", color = Muted, fontSize = 12.sp) }
    OutlinedButton({ if (discovery.hasPermissions()) load() else permissions.launch(discovery.requiredPermissions()) }, Modifier.fillMaxWidth()) { Text("Muat printer terpasang") }
    paired.value.forEach { printer ->
        TextButton({ printers.saveSelection(storeId, printer); selected.value = printers.get(storeId) }) { Text("${printer.name} (${printer.address})") }
    }
    Row {
        PaperWidth.values().forEach { width ->
            TextButton({ printers.setPaperWidth(storeId, width); selected.value = printers.get(storeId) }) { Text("Kertas ${width.millimeters} mm") }
        }
    }
    Button({
        busy.value = true
        scope.launch { runTestPrint(context, storeId, printers, store, address, phone, footer, timezone, busy, message, selected) }
    }, Modifier.fillMaxWidth(), enabled = !busy.value && current?.address != null) { Text("Tes cetak") }
    if (message.value.isNotBlank()) Text(message.value, color = Cream)
}

@Composable
private fun BackupForm(dao: PosDao, storeId: Long, notify: (String, Boolean) -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val password = rememberText()
    val busy = remember { mutableStateOf(false) }
    val message = rememberText()
    val store = produceState<StoreEntity?>(null) { withContext(Dispatchers.Main) { value = dao.store(storeId) } }
    val database = (context.applicationContext as PosApplication).database
    val create = rememberLauncherForActivityResult(ActivityResultContracts.CreateDocument("application/octet-stream")) { uri ->
        if (uri != null) scope.launch { runBackupCreate(password.value, context, database, storeId, uri, notify, busy, message, store) }
    }
    val open = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { runBackupRestore(password.value, context, uri, notify, busy, message) }
    }
    val reminder = remember { mutableStateOf(BackupManager.reminderEnabled(context)) }
    val days = rememberText(BackupManager.reminderIntervalDays(context).toString())
    Text("Backup terakhir: ${BackupManager.formatLastBackup(context, store.value?.timezone)}", color = Muted)
    Field(password, "Password backup", secret = true)
    Button({ create.launch(BackupManager.suggestedFileName(store.value?.name)) }, Modifier.fillMaxWidth(), enabled = !busy.value) { Text("Buat backup") }
    OutlinedButton({ open.launch(arrayOf("*/*")) }, Modifier.fillMaxWidth(), enabled = !busy.value) { Text("Pulihkan dari backup") }
    if (message.value.isNotBlank()) Text(message.value, color = Cream)
    Check(reminder, "Pengingat backup")
    Field(days, "Interval pengingat (hari)")
    val interval = days.value.toIntOrNull()
    TextButton({ BackupManager.setReminder(context, reminder.value, interval!!); notify("Pengingat backup disimpan.", false) }, enabled = interval != null) { Text("Simpan pengingat") }
}

@Composable
private fun ResetForm(storeId: Long, notify: (String, Boolean) -> Unit, onDone: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val confirm = remember { mutableStateOf(false) }
    val busy = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf(false) }
    val message = rememberText()
    val detail = "Transaksi, shift, stok, katalog, supplier, pelanggan dan voucher toko ini dihapus. Akun user dan subscription tetap."
    Text(detail, color = Cream)
    Button({ confirm.value = true }, Modifier.fillMaxWidth(), enabled = !busy.value) { Text("Reset") }
    if (message.value.isNotBlank()) Text(message.value, color = if (error.value) Red else Green)
    if (confirm.value) AlertDialog(
        onDismissRequest = { confirm.value = false },
        confirmButton = {
            TextButton({
                confirm.value = false
                busy.value = true
                val database = (context.applicationContext as PosApplication).database
                scope.launch { resetDataScreenRun(database, storeId, context, notify, onDone, message, error, busy) }
            }) { Text("Ya, reset", color = Red) }
        },
        dismissButton = { TextButton({ confirm.value = false }) { Text("Batal") } },
        title = { Text("Reset data?") },
        text = { Text(detail) },
    )
}

@Composable
private fun UpdateForm() {
    val context = LocalContext.current
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val pending = remember { mutableStateOf<AppUpdateInfo?>(null) }
    val latest = remember { mutableStateOf(false) }
    val updating = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) {
        fetchAppUpdate(CentralAdminClient())
            .onSuccess { pending.value = it; latest.value = it == null }
            .onFailure { error.value = it.message ?: "Info update belum dapat dimuat." }
    } }
    Text("Versi terpasang: ${BuildConfig.VERSION_NAME}", color = Cream)
    if (latest.value) Text("Aplikasi sudah versi terbaru.", color = Green)
    pending.value?.let { info ->
        Text("Versi ${info.versionName} tersedia.", color = Gold)
        Button({ scope.launch { downloadAndInstall(context, info, updating, error, pending) } }, Modifier.fillMaxWidth(), enabled = !updating.value) { Text("Update") }
    }
    error.value?.let { Text(it, color = Red) }
}
