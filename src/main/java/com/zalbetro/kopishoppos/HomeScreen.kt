package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Arrangement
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
import com.zalbetro.kopishoppos.domain.UserSession

/**
 * Home behind the subscription gate: the session's store and user; the sections of later issues
 * go below them.
 */
@Composable
internal fun HomeScreen(dao: PosDao, session: UserSession, onSignOut: () -> Unit) {
    val store = produceState<StoreEntity?>(null, session) { value = sessionStore(dao, session) }
    val open = remember { mutableStateOf<String?>(null) }
    val back = { open.value = null }
    when (open.value) {
        // Catalog and inventory sections.

        // Cashier sections.
        "shift" -> ShiftScreen(dao, session, back)
        "kasir" -> CheckoutScreen(dao, session, back)
        "pesanan" -> OrdersScreen(dao, session, back)
        "void" -> VoidScreen(dao, session, back)
        "laporan" -> ReportScreen(dao, session, back)

        // Admin and settings sections.

        else -> Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(store.value?.name.orEmpty(), color = Gold, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
            Text("Masuk sebagai ${session.displayName}", color = Cream, fontSize = 13.sp)
            // Catalog and inventory buttons.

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

            TextButton(onSignOut) { Text("Keluar", color = Red) }
        }
    }
}
