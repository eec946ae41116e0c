/*
 * Composables for the catalog part of the home screen: section buttons, a shared header with a
 * status line, and screens that edit product categories, raw material categories and product
 * recipes. Each screen collects its rows as state from PosDao flows for the session's store. Form
 * and dialog state lives in remembered MutableStates, and saves run on a coroutine scope tied to
 * the screen. A save reports through catalogNotifier, which writes the message and failure flag
 * that CatalogHeader shows, so only the latest report stays visible. The two category screens
 * share CategoryForm, and each gives a new category the next id after the store's highest.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.data.CategoryEntity
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.ProductEntity
import com.zalbetro.kopishoppos.data.ProductRecipeEntity
import com.zalbetro.kopishoppos.data.RawMaterialCategoryEntity
import com.zalbetro.kopishoppos.domain.UserSession
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/** Home buttons of the catalog and inventory sections. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
internal fun CatalogButtons(open: MutableState<String?>) {
    // FlowRow wraps the six buttons onto further lines when the width runs out.
    FlowRow {
        // Each section key matches a branch of HomeScreen's when, and clicking writes the key to
        // open, which swaps the home column for that screen; a key with no branch would fall back
        // to the home column.
        listOf(
            "kategori" to "Kategori", "produk" to "Produk & Resep", "kategori_bahan" to "Kategori Bahan",
            "stok" to "Stok Bahan", "supplier" to "Supplier", "stok_masuk" to "Stok Masuk",
        ).forEach { (section, label) -> TextButton({ open.value = section }) { Text(label, color = Cream) } }
    }
}

/** Title, back button and the last message a piece reported (second value true: a failure). */
@Composable
internal fun CatalogHeader(title: String, back: () -> Unit, status: MutableState<Pair<String, Boolean>?>) {
    AdaptiveRow(verticalAlignment = Alignment.CenterVertically) {
        TextButton(back) { Text("Kembali", color = Muted) }
        Text(title, color = Gold, fontSize = 20.sp, fontWeight = FontWeight.ExtraBold)
    }
    // Nothing shows until some piece reports, and each new report replaces the last one.
    status.value?.let { (message, failed) -> Text(message, color = if (failed) Red else Green, fontSize = 12.sp) }
}

/**
 * Remembered per screen, so the message survives recomposition but starts empty each time the
 * screen is opened again.
 */
@Composable
internal fun rememberCatalogStatus() = remember { mutableStateOf<Pair<String, Boolean>?>(null) }

/**
 * Save code gets a plain callback instead of the state itself, and each call overwrites the pair;
 * for example, notify("Kategori gagal disimpan.", true) turns the header line red.
 */
internal fun MutableState<Pair<String, Boolean>?>.catalogNotifier(): (String, Boolean) -> Unit = { message, failed -> value = message to failed }

/** Name and description of a product or raw material category; a blank description is saved as null. */
@Composable
private fun CategoryForm(name: String?, description: String?, onCancel: () -> Unit, onSave: (String, String?) -> Unit) {
    // The text states are seeded from name and description only once, so callers wrap the form in
    // key(editingId) to reseed it when another category is picked.
    val nameText = remember { mutableStateOf(name.orEmpty()) }
    val descriptionText = remember { mutableStateOf(description.orEmpty()) }
    OutlinedTextField(nameText.value, { nameText.value = it }, Modifier.fillMaxWidth(), label = { Text("Nama kategori") })
    OutlinedTextField(descriptionText.value, { descriptionText.value = it }, Modifier.fillMaxWidth(), label = { Text("Deskripsi") })
    AdaptiveRow {
        Button({ onSave(nameText.value.trim(), descriptionText.value.trim().ifBlank { null }) }) { Text("Simpan") }
        TextButton(onCancel) { Text("Batal") }
    }
}

@Composable
internal fun CategoryScreen(dao: PosDao, session: UserSession, back: () -> Unit) {
    // The scope is cancelled when the screen leaves composition, so a save still running when
    // Kembali is pressed is cancelled with it.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // The flow is remembered so that recomposition does not build and collect a new one; the list
    // stays empty until the flow's first emission.
    val categories by remember { dao.allCategories(session.storeId) }.collectAsState(emptyList())
    // 0L marks a new category, for which the lookup in the form finds no row.
    val editingId = remember { mutableStateOf(0L) }
    val showForm = remember { mutableStateOf(false) }
    val status = rememberCatalogStatus()
    val notify = status.catalogNotifier()
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        CatalogHeader("Kategori Produk", back, status)
        // key restarts the form, and with it the form's remembered text, whenever the edited id
        // changes.
        if (showForm.value) key(editingId.value) {
            val editing = categories.firstOrNull { it.id == editingId.value }
            // An edit copies the found row with the new text and a fresh updatedAt. Otherwise a
            // new entity gets the next id: storeId 3 with no categories gives 30 001, and a
            // highest id of 30 004 gives 30 005.
            CategoryForm(editing?.name, editing?.description, { showForm.value = false }) { name, description ->
                // Ids are given by the app: the next after the store's highest (the sample catalog starts at storeId × 10 000).
                val item = editing?.copy(name = name, description = description, updatedAt = Instant.now().toString())
                    ?: CategoryEntity(id = (categories.maxOfOrNull { it.id } ?: (session.storeId * 10_000L)) + 1, storeId = session.storeId, name = name, description = description, updatedAt = Instant.now().toString())
                scope.launch {
                    // runCatching turns a failing upsert into a red status line; the form stays
                    // open with the typed text for another try and closes only on success.
                    runCatching { dao.upsertCategories(listOf(item)) }
                        .onSuccess { showForm.value = false; notify("Kategori berhasil disimpan.", false) }
                        .onFailure { notify("Kategori gagal disimpan.", true) }
                }
            }
        } else TextButton({ editingId.value = 0L; showForm.value = true }) { Text("Tambah kategori", color = Gold) }
        // Each row's content object is built with the shared edit state and invoked with this
        // Column's scope as its receiver.
        categories.forEach { category -> Column { CategoryRowContent(editingId, category, showForm, scope, dao, notify)(this) } }
    }
}

/**
 * Works like CategoryScreen but uses null for a new category; the highest id is taken over all
 * rows, inactive ones too, because the filter below only limits what is shown.
 */
@Composable
internal fun RawMaterialCategoryScreen(dao: PosDao, session: UserSession, back: () -> Unit) {
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val categories by remember { dao.allRawMaterialCategories(session.storeId) }.collectAsState(emptyList())
    val editingId = remember { mutableStateOf<Long?>(null) }
    val showForm = remember { mutableStateOf(false) }
    val status = rememberCatalogStatus()
    val notify = status.catalogNotifier()
    Column(Modifier.fillMaxSize().padding(16.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(6.dp)) {
        CatalogHeader("Kategori Bahan", back, status)
        if (showForm.value) key(editingId.value) {
            val editing = categories.firstOrNull { it.id == editingId.value }
            CategoryForm(editing?.name, editing?.description, { showForm.value = false }) { name, description ->
                val item = editing?.copy(name = name, description = description, updatedAt = Instant.now().toString())
                    ?: RawMaterialCategoryEntity(id = (categories.maxOfOrNull { it.id } ?: (session.storeId * 10_000L)) + 1, storeId = session.storeId, name = name, description = description, updatedAt = Instant.now().toString())
                scope.launch {
                    runCatching { dao.upsertRawMaterialCategories(listOf(item)) }
                        .onSuccess { showForm.value = false; notify("Kategori bahan berhasil disimpan.", false) }
                        .onFailure { notify("Kategori bahan gagal disimpan.", true) }
                }
            }
        } else TextButton({ editingId.value = null; showForm.value = true }) { Text("Tambah kategori bahan", color = Gold) }
        // Hapus only marks a category inactive, so the list shows the active ones.
        categories.filter { it.isActive }.forEach { category ->
            key(category.id) {
                // key(category.id) ties this remembered count flow to its category, so when a
                // category drops out of the active list, the next row does not reuse the previous
                // row's flow.
                val count by remember { dao.rawMaterialCountForCategory(session.storeId, category.id) }.collectAsState(0)
                RawMaterialCategoryItem(category, count, scope, dao, editingId, showForm, notify)
            }
        }
    }
}

/**
 * Lists each product with its recipe rows in one LazyColumn and drives two dialogs from shared
 * state: the editor, shown while showEditor is true and fed by the selected product, material and
 * quantity, and the delete confirmation, shown while recipeToDelete holds a pair.
 */
@Composable
internal fun ProductRecipeScreen(dao: PosDao, session: UserSession, back: () -> Unit) {
    val storeId = session.storeId
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val products by remember { dao.allProducts(storeId) }.collectAsState(emptyList())
    val recipes by remember { dao.allRecipes(storeId) }.collectAsState(emptyList())
    // Kept as a State rather than delegated, so materialName and the delete work read
    // materials.value at the time they run.
    val materials = remember { dao.rawMaterials(storeId) }.collectAsState(emptyList())
    val selectedProductId = remember { mutableStateOf<Long?>(null) }
    val selectedMaterialId = remember { mutableStateOf<Long?>(null) }
    val selectedQuantity = remember { mutableStateOf<Double?>(null) }
    val showEditor = remember { mutableStateOf(false) }
    val recipeToDelete = remember { mutableStateOf<Pair<ProductEntity, ProductRecipeEntity>?>(null) }
    val status = rememberCatalogStatus()
    val notify = status.catalogNotifier()
    // Builds each recipe row's key from its product and material, so product 12 with material 7
    // gives "12-7"; as a String, the key cannot clash with the Long product.id keys of the header
    // items.
    val recipeKey: (Any?) -> Any? = { (it as ProductRecipeEntity).let { recipe -> "${recipe.productId}-${recipe.rawMaterialId}" } }
    // A material missing from the current list, for instance before the first emission, shows as
    // "Bahan #7" for id 7.
    val materialName = { id: Long -> materials.value.firstOrNull { it.id == id }?.let { "${it.name} (${it.unit})" } ?: "Bahan #$id" }
    Column(Modifier.fillMaxSize().padding(16.dp)) {
        CatalogHeader("Produk & Resep", back, status)
        LazyColumn(Modifier.weight(1f).testTag("produk"), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            // For each product, the header item comes first and its recipe rows follow. rows is
            // typed Any? to match recipeKey's parameter, and each entry is cast back to
            // ProductRecipeEntity when drawn.
            products.forEach { product ->
                val rows: List<Any?> = recipes.filter { it.productId == product.id }
                item(product.id) {
                    Column(Modifier.padding(top = 8.dp)) {
                        Text(product.name, color = Cream, fontWeight = FontWeight.Bold, fontSize = 16.sp)
                        Text("HPP ${idr(product.costPrice)}  ·  Harga ${idr(product.sellingPrice)}", color = Muted, fontSize = 12.sp)
                        TextButton(AddRecipeAction(product, selectedProductId, selectedMaterialId, selectedQuantity, showEditor)) { Text("Tambah bahan", color = Gold) }
                    }
                }
                // The edit and delete actions are built once per product and called with the
                // clicked recipe.
                val edit = EditRecipeAction(product, selectedProductId, selectedMaterialId, selectedQuantity, showEditor)
                val delete = DeleteRecipeAction(product, recipeToDelete)
                @Suppress("UNCHECKED_CAST")
                items(rows.size, RecipeItemsKeyAt(recipeKey, rows) as (Int) -> Any, RecipeItemsContentTypeAt(RecipeItemsDefaultKey, rows)) { index ->
                    val recipe = rows[index] as ProductRecipeEntity
                    AdaptiveRow(Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                        Text("${materialName(recipe.rawMaterialId)}: ${recipe.quantity}", Modifier.weight(1f), color = Cream, fontSize = 13.sp)
                        TextButton({ edit(recipe) }) { Text("Edit", color = Gold, fontSize = 11.sp) }
                        TextButton({ delete(recipe) }) { Text("Hapus", color = Red, fontSize = 11.sp) }
                    }
                }
            }
        }
    }
    // The remember calls below sit inside this if, so closing the editor drops them and each
    // opening reads the selection afresh.
    if (showEditor.value) {
        // Read once when the editor opens: null for an add, the row's material for an edit.
        val initialMaterialId = remember { selectedMaterialId.value }
        // A non-null selected quantity is shown as its toString, so 2.0 appears as "2.0"; null
        // leaves the field empty.
        val quantityText = remember { mutableStateOf(selectedQuantity.value?.toString().orEmpty()) }
        val error = remember { mutableStateOf("") }
        // These are read on every recomposition, so the save button follows the current picks.
        val product = products.firstOrNull { it.id == selectedProductId.value }
        val material = materials.value.firstOrNull { it.id == selectedMaterialId.value }
        val quantity = selectedQuantity.value
        AlertDialog(
            onDismissRequest = { showEditor.value = false },
            title = { Text(if (initialMaterialId == null) "Tambah bahan resep" else "Ubah bahan resep") },
            text = {
                Column(Modifier.verticalScroll(rememberScrollState())) {
                    Text(product?.name.orEmpty(), color = Muted)
                    materials.value.forEach { item ->
                        TextButton({ selectedMaterialId.value = item.id }) {
                            Text(item.name, color = if (item.id == selectedMaterialId.value) Gold else Cream)
                        }
                    }
                    // Text that does not parse as a Double, such as "1,5" or an empty field, sets
                    // the quantity to null and disables Simpan; "1.5" gives 1.5.
                    OutlinedTextField(quantityText.value, { quantityText.value = it; selectedQuantity.value = it.toDoubleOrNull() }, label = { Text("Jumlah") })
                    if (error.value.isNotEmpty()) Text(error.value, color = Red)
                }
            },
            confirmButton = {
                TextButton(
                    onClick = {
                        if (product != null && material != null && quantity != null) scope.launch {
                            // initialMaterialId goes along with the current pick, together with a
                            // callback that closes the editor and the error state that the dialog
                            // shows.
                            saveRecipe(dao, product, storeId, material, quantity, initialMaterialId, materials.value, notify, { showEditor.value = false }, error)
                        }
                    },
                    enabled = product != null && material != null && quantity != null,
                ) { Text("Simpan") }
            },
            dismissButton = { TextButton({ showEditor.value = false }) { Text("Batal") } },
        )
    }
    // Destructuring gives the product and recipe of the pending delete; dismissing or pressing
    // Batal clears the pair, which hides the dialog.
    recipeToDelete.value?.let { (product, recipe) ->
        AlertDialog(
            onDismissRequest = { recipeToDelete.value = null },
            title = { Text("Hapus bahan resep?") },
            text = { Text("${materialName(recipe.rawMaterialId)} dari ${product.name}") },
            confirmButton = {
                TextButton({ scope.launch { deleteRecipeMaterial(dao, product, storeId, recipe, materials, notify, recipeToDelete) } }) { Text("Ya, hapus", color = Red) }
            },
            dismissButton = { TextButton({ recipeToDelete.value = null }) { Text("Batal") } },
        )
    }
}
