/*
 * Collects store and owner details into one immutable form value, replaced by a copy on each
 * keystroke, and registers them through UserAccountRepository on a Main-dispatched coroutine.
 * Success calls onRegistered, and failure shows the exception's message in red. A second path
 * hands a picked document and the typed backup password to restoreFromBackup, together with the
 * restoring flag and the message state. The busy and restoring flags each disable both buttons, so
 * a registration and a restore cannot be started together from this screen.
 */
package com.zalbetro.kopishoppos

import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.zalbetro.kopishoppos.domain.UserAccountRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * First run: registers the store and its owner, or restores a store from a backup file.
 */
@Composable
internal fun RegistrationScreen(accounts: UserAccountRepository, onRegistered: () -> Unit) {
    val context = LocalContext.current
    // Main: after a Room call the state writes and what follows run on the UI thread again.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Phone starts as null and is shown as an empty field. After the first edit it holds the typed
    // string, so an erased number becomes an empty string rather than null.
    val form = remember { mutableStateOf(StoreRegistrationForm("", "", "", null, "", "")) }
    val busy = remember { mutableStateOf(false) }
    val restoring = remember { mutableStateOf(false) }
    val registrationMessage = remember { mutableStateOf("") }
    // Picks the message colour: red for a failure, green otherwise.
    val registrationError = remember { mutableStateOf(false) }
    val backupPassword = remember { mutableStateOf("") }
    // The picker hands back null when the user backs out, and then nothing runs. The backup
    // password is read when the result arrives, so it must be typed before the file is picked.
    val pickBackup = rememberLauncherForActivityResult(ActivityResultContracts.OpenDocument()) { uri ->
        if (uri != null) scope.launch { restoreFromBackup(backupPassword.value, context, uri, restoring, registrationMessage, registrationError) }
    }
    // Each edit copies from this snapshot. The write triggers recomposition, which takes a fresh
    // snapshot, so edits to different fields do not undo each other.
    val f = form.value
    Column(Modifier.fillMaxWidth().verticalScroll(rememberScrollState()).padding(24.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
        Text("Daftarkan Toko", color = Gold, fontSize = 22.sp, fontWeight = FontWeight.ExtraBold)
        OutlinedTextField(f.storeName, { form.value = f.copy(storeName = it) }, Modifier.fillMaxWidth(), label = { Text("Nama toko") })
        OutlinedTextField(f.ownerName, { form.value = f.copy(ownerName = it) }, Modifier.fillMaxWidth(), label = { Text("Nama pemilik") })
        OutlinedTextField(f.email, { form.value = f.copy(email = it) }, Modifier.fillMaxWidth(), label = { Text("Email") })
        OutlinedTextField(f.phone.orEmpty(), { form.value = f.copy(phone = it) }, Modifier.fillMaxWidth(), label = { Text("Nomor HP") })
        OutlinedTextField(f.password, { form.value = f.copy(password = it) }, Modifier.fillMaxWidth(), label = { Text("Password") }, visualTransformation = PasswordVisualTransformation())
        OutlinedTextField(f.passwordConfirmation, { form.value = f.copy(passwordConfirmation = it) }, Modifier.fillMaxWidth(), label = { Text("Konfirmasi password") }, visualTransformation = PasswordVisualTransformation())
        if (registrationMessage.value.isNotBlank()) Text(registrationMessage.value, color = if (registrationError.value) Red else Green)
        Button(
            onClick = {
                scope.launch {
                    // The confirmation check runs before busy is set. A mismatch returns without
                    // calling the repository and leaves both buttons enabled.
                    if (f.password != f.passwordConfirmation) {
                        registrationMessage.value = "Konfirmasi password tidak sama."
                        registrationError.value = true
                        return@launch
                    }
                    busy.value = true
                    // registerStore reports its outcome as a Result. Its arguments run store name,
                    // email, owner, password, phone, which is not the order of the form's fields.
                    accounts.registerStore(f.storeName, f.email, f.ownerName, f.password, f.phone)
                        .onSuccess { onRegistered() }
                        .onFailure {
                            registrationMessage.value = it.message ?: "Pendaftaran toko gagal."
                            registrationError.value = true
                        }
                    // Reset after either outcome so the buttons become usable again.
                    busy.value = false
                }
            },
            enabled = !busy.value && !restoring.value,
            modifier = Modifier.fillMaxWidth(),
        ) { Text("Daftar") }
        Text("Sudah punya backup?", color = Muted, fontSize = 12.sp)
        OutlinedTextField(backupPassword.value, { backupPassword.value = it }, Modifier.fillMaxWidth(), label = { Text("Password backup") }, visualTransformation = PasswordVisualTransformation())
        OutlinedButton({ pickBackup.launch(arrayOf("*/*")) }, Modifier.fillMaxWidth(), enabled = !busy.value && !restoring.value) { Text("Pulihkan dari backup") }
    }
}
