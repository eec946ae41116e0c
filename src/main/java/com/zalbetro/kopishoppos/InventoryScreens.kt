/*
 * Composables for raw material stock, suppliers and stock-in purchases, each reading store-scoped
 * PosDao flows and reporting through the catalog status header. Stock adjustments go through
 * InventoryRepository, and supplier saves go through saveSupplier or SupplierSaveWork. A stock-in
 * turns text drafts into a purchase, item rows, stock movements and updated materials, all built
 * in one click and handed to stockInScreenSave. Form text lives in remembered states and is parsed
 * on every recomposition, so a button is enabled only while the parse succeeds.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.PurchaseEntity
import com.zalbetro.kopishoppos.data.PurchaseItemEntity
import com.zalbetro.kopishoppos.data.RawMaterialEntity
import com.zalbetro.kopishoppos.data.StockMovementEntity
import com.zalbetro.kopishoppos.data.StoreTime
import com.zalbetro.kopishoppos.data.SupplierEntity
import com.zalbetro.kopishoppos.data.toRupiah
import com.zalbetro.kopishoppos.data.toRupiahOrNull
import com.zalbetro.kopishoppos.domain.InventoryRepository
import com.zalbetro.kopishoppos.domain.UserSession
import java.time.Instant
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * A material is picked from the list and adjusted by a signed amount, while the lowStock flow
 * feeds the warning line.
 */
@Composable
internal fun RawMaterialStockScreen(dao: PosDao, session: UserSession, back: () -> Unit) {
    val storeId = session.storeId
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val context = LocalContext.current
    // The repository is built once from the application's database; the cast throws if the
    // application is not a PosApplication.
    val inventory = remember { InventoryRepository((context.applicationContext as PosApplication).database) }
    // A plain value, so the list's count and its row content always come from the same emission.
    val materials = remember { dao.rawMaterials(storeId) }.collectAsState(emptyList()).value
    val lowStock by remember { dao.lowStockMaterials(storeId) }.collectAsState(emptyList())
    val selectedId = remember { mutableStateOf<Long?>(null) }
    val change = remember { mutableStateOf("") }
    val status = rememberCatalogStatus()
    val notify = status.catalogNotifier()
    // A new row content object is made for each emission of materials, so the rows draw from the
    // same list that the item count comes from.
    val rowContent = remember(materials) { RawMaterialStockItemContent(materials, selectedId) }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        CatalogHeader("Stok Bahan", back, status)
        // The names are joined with ", ", so two low materials give "Stok menipis: Susu, Gula".
        if (lowStock.isNotEmpty()) Text("Stok menipis: ${lowStock.joinToString { it.name }}", color = Red, fontSize = 12.sp)
        // The selection is looked up in the current list, so the field disappears if the selected
        // material leaves it.
        val selected = materials.firstOrNull { it.id == selectedId.value }
        if (selected == null) Text("Pilih bahan untuk menyesuaikan stok.", color = Muted, fontSize = 12.sp) else {
            OutlinedTextField(change.value, { change.value = it }, Modifier.fillMaxWidth(), label = { Text("Perubahan stok ${selected.name} (+/-)") })
            // For "-2.5", delta is -2.5; empty or unparsable text gives null and disables the
            // button.
            val delta = change.value.toDoubleOrNull()
            Button(
                onClick = {
                    if (delta != null) scope.launch {
                        // The change text is cleared only on success; on failure, the exception's
                        // own message is shown when it has one.
                        runCatching { inventory.adjustStock(storeId, selected.id, delta, "adjustment", session.userId) }
                            .onSuccess { change.value = ""; notify("Stok ${selected.name} berhasil disesuaikan.", false) }
                            .onFailure { notify(it.message ?: "Stok gagal disesuaikan.", true) }
                    }
                },
                enabled = delta != null,
            ) { Text("Simpan penyesuaian") }
        }
        LazyColumn(Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(6.dp)) {
            // Called as a member: passed itself as itemContent, the Compose compiler gives the class no
            // (scope, index, composer, changed) entry and the list fails with AbstractMethodError.
            items(materials.size) { index -> rowContent(this, index) }
        }
    }
}

/**
 * One form serves both add and edit, and an editingId of null means a new supplier.
 */
@Composable
internal fun SupplierScreen(dao: PosDao, session: UserSession, back: () -> Unit) {
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val suppliers by remember { dao.allSuppliers(session.storeId) }.collectAsState(emptyList())
    val editingId = remember { mutableStateOf<Long?>(null) }
    val showForm = remember { mutableStateOf(false) }
    // Unlike CategoryForm, the field text lives at screen level and is refilled by the
    // LaunchedEffect below.
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val status = rememberCatalogStatus()
    val notify = status.catalogNotifier()
    val supplierKey: (Any?) -> Any? = { (it as SupplierEntity).id }
    Column(Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        CatalogHeader("Supplier", back, status)
        if (showForm.value) {
            val editing = suppliers.firstOrNull { it.id == editingId.value }
            // Runs when the form appears and whenever editingId changes, loading the edited
            // supplier's fields or clearing them for a new one.
            LaunchedEffect(editingId.value) { name.value = editing?.name.orEmpty(); phone.value = editing?.phone.orEmpty() }
            OutlinedTextField(name.value, { name.value = it }, Modifier.fillMaxWidth(), label = { Text("Nama supplier") })
            OutlinedTextField(phone.value, { phone.value = it }, Modifier.fillMaxWidth(), label = { Text("Telepon") })
            AdaptiveRow {
                Button({
                    // The work runs on the screen's scope. An edit saves a copy with a trimmed
                    // name and with a blank phone turned into null, and SupplierSaveWork is
                    // invoked with the coroutine scope as its receiver.
                    scope.launch {
                        // A new supplier gets its code from saveSupplier; an edit keeps its code.
                        if (editing == null) saveSupplier(dao, session.storeId, Instant.now().toString(), name, phone, notify) { showForm.value = false }
                        else SupplierSaveWork(dao, editing.copy(name = name.value.trim(), phone = phone.value.trim().ifBlank { null }), notify, editing, showForm)(this)
                    }
                }) { Text("Simpan") }
                TextButton({ showForm.value = false }) { Text("Batal") }
            }
        } else TextButton({ editingId.value = null; showForm.value = true }) { Text("Tambah supplier", color = Gold) }
        LazyColumn(Modifier.weight(1f)) {
            // Rows are keyed by supplier id, so the list keeps each row's state with its supplier
            // when the order changes.
            @Suppress("UNCHECKED_CAST")
            items(suppliers.size, SupplierItemsKey(supplierKey, suppliers) as (Int) -> Any, SupplierItemsContentType(SupplierItemsNullKey, suppliers)) { index ->
                val supplier = suppliers[index]
                AdaptiveRow(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                    Column(Modifier.weight(1f)) {
                        Text(supplier.name, color = Cream, fontWeight = FontWeight.Bold)
                        // The line reads the code, then the phone or "-" when there is none, then
                        // Aktif or Nonaktif, drawn in Green only while the supplier is active.
                        Text("${supplier.code}  ·  ${supplier.phone ?: "-"}  ·  ${if (supplier.isActive) "Aktif" else "Nonaktif"}", color = if (supplier.isActive) Green else Muted, fontSize = 11.sp)
                    }
                    TextButton(SupplierEditClick(supplier, editingId, showForm)) { Text("Edit", color = Gold, fontSize = 11.sp) }
                    // The label names the action a click would take: Nonaktifkan for an active
                    // supplier and Aktifkan otherwise.
                    TextButton(SupplierToggleClick(scope, dao, supplier, notify)) { Text(if (supplier.isActive) "Nonaktifkan" else "Aktifkan", fontSize = 11.sp) }
                }
            }
        }
    }
}

/**
 * Edits one draft line without holding it: each change sends a copy of the draft to onChange, and
 * only the menu's open flag is remembered here.
 */
@Composable
private fun PurchaseLineFields(line: PurchaseLineDraft, materials: List<RawMaterialEntity>, onChange: (PurchaseLineDraft) -> Unit) {
    val expanded = remember { mutableStateOf(false) }
    TextButton({ expanded.value = true }) {
        Text(materials.firstOrNull { it.id == line.rawMaterialId }?.let { "${it.name} (${it.unit})" } ?: "Pilih bahan", color = Gold)
    }
    DropdownMenu(expanded.value, { expanded.value = false }) {
        materials.forEach { item ->
            DropdownMenuItem({ Text(item.name) }, { onChange(line.copy(rawMaterialId = item.id)); expanded.value = false })
        }
    }
    // Quantity and unit cost stay as raw text until StockInScreen parses them.
    OutlinedTextField(line.quantity, { onChange(line.copy(quantity = it)) }, Modifier.fillMaxWidth(), label = { Text("Jumlah") })
    OutlinedTextField(line.unitCost, { onChange(line.copy(unitCost = it)) }, Modifier.fillMaxWidth(), label = { Text("Harga satuan") })
}

/**
 * The form starts open, with one blank line and no supplier.
 */
@Composable
internal fun StockInScreen(dao: PosDao, session: UserSession, back: () -> Unit) {
    val storeId = session.storeId
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val materials by remember { dao.rawMaterials(storeId) }.collectAsState(emptyList())
    val purchases by remember { dao.purchases(storeId) }.collectAsState(emptyList())
    // Only active suppliers are offered; a listed purchase names its supplier even after it is deactivated.
    val suppliers by remember { dao.allSuppliers(storeId) }.collectAsState(emptyList())
    val offered by remember { dao.activeSuppliers(storeId) }.collectAsState(emptyList())
    val supplierId = remember { mutableStateOf<Long?>(null) }
    val supplierMenu = remember { mutableStateOf(false) }
    // mutableStateListOf makes a replaced or added line recompose the fields.
    val lines = remember { mutableStateListOf(PurchaseLineDraft()) }
    val formError = remember { mutableStateOf("") }
    val showForm = remember { mutableStateOf(true) }
    val status = rememberCatalogStatus()
    val notify = status.catalogNotifier()
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        CatalogHeader("Stok Masuk", back, status)
        if (showForm.value) {
            TextButton({ supplierMenu.value = true }) { Text("Supplier: ${offered.firstOrNull { it.id == supplierId.value }?.name ?: "Tanpa supplier"}", color = Gold) }
            // The leading null entry is the no-supplier choice.
            DropdownMenu(supplierMenu.value, { supplierMenu.value = false }) {
                (listOf(null) + offered).forEach { item ->
                    DropdownMenuItem({ Text(item?.name ?: "Tanpa supplier") }, { supplierId.value = item?.id; supplierMenu.value = false })
                }
            }
            // Each line writes back by index, replacing its own draft in the list.
            lines.forEachIndexed { index, line -> PurchaseLineFields(line, materials) { lines[index] = it } }
            TextButton({ lines.add(PurchaseLineDraft()) }) { Text("Tambah baris", color = Gold) }
            if (formError.value.isNotEmpty()) Text(formError.value, color = Red)
            // The drafts' text is parsed here; every line needs a material, a quantity and a unit cost.
            val parsed = lines.map { line ->
                Triple(materials.firstOrNull { it.id == line.rawMaterialId }, line.quantity.toDoubleOrNull(), runCatching { line.unitCost.toRupiahOrNull() }.getOrNull())
            }
            // runCatching makes a unit cost whose conversion throws count as missing. The !! below
            // rely on enabled, which holds only when every line has a material, a quantity and a
            // unit cost.
            Button(
                onClick = {
                    val now = Instant.now()
                    val purchaseUuid = UUID.randomUUID().toString()
                    // Running stock per material, so two lines of one material add up.
                    val updatedById = linkedMapOf<Long, RawMaterialEntity>()
                    val itemRows = mutableListOf<PurchaseItemEntity>()
                    val movementRows = mutableListOf<StockMovementEntity>()
                    parsed.forEach { (picked, quantity, unitCost) ->
                        val before = updatedById[picked!!.id] ?: picked
                        // With a stock of 10 and two lines of that material adding 5 and 3, the
                        // first line takes the stock from 10 to 15 and the second from 15 to 18;
                        // the movements record both steps, and updatedById ends at 18.
                        val after = before.copy(stock = before.stock + quantity!!, updatedAt = now.toString())
                        updatedById[after.id] = after
                        // Each item and movement carries purchaseUuid, which ties it to the
                        // purchase row, and all rows share the single now timestamp.
                        itemRows += PurchaseItemEntity(uuid = UUID.randomUUID().toString(), purchaseUuid = purchaseUuid, storeId = storeId, rawMaterialId = after.id, quantity = quantity, unitCost = unitCost!!, subtotal = (quantity * unitCost).toRupiah())
                        movementRows += StockMovementEntity(uuid = UUID.randomUUID().toString(), storeId = storeId, rawMaterialId = after.id, type = "purchase", quantity = quantity, stockBefore = before.stock, stockAfter = after.stock, costPerUnit = unitCost, referenceType = "Purchase", referenceUuid = purchaseUuid, userId = session.userId, createdAt = now.toString())
                    }
                    val total = itemRows.sumOf { it.subtotal }
                    scope.launch {
                        // The number counts the listed purchases, so four give "PUR-5". The
                        // business date comes from now in the store's timezone, and the total
                        // serves as both subtotal and grand total.
                        val purchase = PurchaseEntity(uuid = purchaseUuid, storeId = storeId, purchaseNumber = "PUR-${purchases.size + 1}", supplierId = supplierId.value, purchaseDate = StoreTime.businessDate(now, dao.storeTimezone(storeId)), subtotal = total, grandTotal = total, userId = session.userId, createdAt = now.toString())
                        stockInScreenSave(dao, purchase, itemRows, updatedById, movementRows, notify, formError, showForm)
                    }
                },
                enabled = parsed.all { (picked, quantity, unitCost) -> picked != null && quantity != null && unitCost != null },
            ) { Text("Simpan stok masuk") }
        } else TextButton({ lines.clear(); lines.add(PurchaseLineDraft()); supplierId.value = null; showForm.value = true }) { Text("Stok masuk baru", color = Gold) }
        // Only the first five purchases from the flow are listed, and the supplier part is left
        // out when purchase.supplierId matches no supplier.
        purchases.take(5).forEach { purchase ->
            val supplier = suppliers.firstOrNull { it.id == purchase.supplierId }?.let { "  ·  ${it.name}" }.orEmpty()
            Text("${purchase.purchaseNumber}$supplier  ·  ${purchase.purchaseDate}  ·  ${idr(purchase.grandTotal)}", color = Muted, fontSize = 12.sp)
        }
    }
}
