/*
 * Signs in with a store account. Email and password live in screen state, and the button launches
 * a Main-dispatched coroutine that passes them to runLogin with the busy and error flags and a
 * check lambda. The heading shows the store's name, or a fixed app name when none is known.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.domain.UserAccountRepository
import com.zalbetro.kopishoppos.domain.UserSession
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

@Composable
internal fun SignInScreen(storeName: String?, accounts: UserAccountRepository, onSignedIn: (UserSession) -> Unit) {
    // Main: after a Room call the state writes and what follows run on the UI thread again.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val busy = remember { mutableStateOf(false) }
    val email = remember { mutableStateOf("") }
    val password = remember { mutableStateOf("") }
    val error = remember { mutableStateOf(false) }
    Column(Modifier.fillMaxWidth().padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text(storeName ?: "KopiShop POS", color = Gold, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        Text("Masuk dengan akun toko", color = Muted, fontSize = 12.sp)
        OutlinedTextField(email.value, { email.value = it }, Modifier.fillMaxWidth(), label = { Text("Email") })
        OutlinedTextField(password.value, { password.value = it }, Modifier.fillMaxWidth(), label = { Text("Password") }, visualTransformation = PasswordVisualTransformation())
        if (error.value) Text("Email atau password salah.", color = Red)
        // The check calls authenticate and hands any returned session to onSignedIn before
        // reporting back. It answers true only for a non-null session. runLogin receives the busy
        // and error flags alongside it, and the button stays disabled while busy is true.
        Button(
            onClick = { scope.launch { runLogin(busy, email, password, error) { e, p -> accounts.authenticate(e, p)?.also(onSignedIn) != null } } },
            enabled = !busy.value,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Masuk") }
    }
}
