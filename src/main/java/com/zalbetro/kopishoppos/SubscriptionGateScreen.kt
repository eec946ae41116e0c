/*
 * Offers two ways past a blocked status: opening the subscription screen through
 * onOpenSubscription, or signing out through onSignOut. It holds no state, so what it shows
 * depends only on the status passed in.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.subscription.SubscriptionStatus

/**
 * Shown instead of the home screen when the status does not allow POS use.
 */
@Composable
internal fun SubscriptionGateScreen(status: SubscriptionStatus, onOpenSubscription: () -> Unit, onSignOut: () -> Unit) {
    Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Langganan", color = Gold, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        // The reason shown is the status's own message text, unchanged.
        Text(status.message, color = Cream)
        Button(onOpenSubscription, Modifier.fillMaxWidth()) { Text("Buka Langganan") }
        TextButton(onSignOut) { Text("Keluar", color = Red) }
    }
}
