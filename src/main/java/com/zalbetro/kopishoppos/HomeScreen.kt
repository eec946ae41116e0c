/*
 * Shows the home column for the signed-in session and, while a section key is set, replaces it
 * with that section's screen. A single open state holds the key: CatalogButtons and the buttons
 * here set it, and each screen gets back, which clears it. Store and owner are loaded off the
 * composition through produceState and are null until they arrive.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.data.UserAccountEntity
import com.zalbetro.kopishoppos.domain.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Home behind the subscription gate: the session's store and user, and the sections below them.
 */
@Composable
internal fun HomeScreen(dao: PosDao, session: UserSession, onSignOut: () -> Unit) {
    // null means the home column, and any key without a branch below lands there too.
    val open = remember { mutableStateOf<String?>(null) }
    // Read again on each return home, so a renamed store shows at once.
    val store = produceState<StoreEntity?>(null, session, open.value) { value = withContext(Dispatchers.Main) { sessionStore(dao, session) } }
    // The owner is loaded once per session, and its line is left out while the value is null.
    val owner = produceState<UserAccountEntity?>(null, session) { value = withContext(Dispatchers.Main) { ownerAccount(dao, session) } }
    val back = { open.value = null }
    // Only one section is composed at a time, so leaving a section drops its remembered state.
    when (open.value) {
        // Catalog and inventory sections.
        "kategori" -> CategoryScreen(dao, session, back)
        "produk" -> ProductRecipeScreen(dao, session, back)
        "kategori_bahan" -> RawMaterialCategoryScreen(dao, session, back)
        "stok" -> RawMaterialStockScreen(dao, session, back)
        "supplier" -> SupplierScreen(dao, session, back)
        "stok_masuk" -> StockInScreen(dao, session, back)

        // Cashier sections.
        "shift" -> ShiftScreen(dao, session, back)
        "kasir" -> CheckoutScreen(dao, session, back)
        "pesanan" -> OrdersScreen(dao, session, back)
        "void" -> VoidScreen(dao, session, back)
        "laporan" -> ReportScreen(dao, session, back)

        // Admin and settings sections.
        "admin" -> AdminScreen(dao, session, back)

        else -> Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(store.value?.name.orEmpty(), color = Gold, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            Text("Masuk sebagai ${session.displayName}", color = Cream, fontSize = 13.sp)
            owner.value?.let { Text("Pemilik: ${it.displayName}", color = Muted, fontSize = 12.sp) }
            // Catalog and inventory buttons.
            CatalogButtons(open)

            // Cashier buttons.
            AdaptiveRow {
                TextButton({ open.value = "shift" }) { Text("Shift", color = Cream) }
                TextButton({ open.value = "kasir" }) { Text("Kasir", color = Cream) }
                TextButton({ open.value = "pesanan" }) { Text("Pesanan", color = Cream) }
            }
            AdaptiveRow {
                TextButton({ open.value = "void" }) { Text("Void", color = Cream) }
                TextButton({ open.value = "laporan" }) { Text("Laporan", color = Cream) }
            }

            // Admin and settings buttons.
            TextButton({ open.value = "admin" }) { Text("Admin & Pengaturan", color = Cream) }
            BackupReminder()

            TextButton(onSignOut) { Text("Keluar", color = Red) }
        }
    }
}
