/*
 * Loads the store profile, the plans and the payment methods once on entry. The user then picks a
 * plan and a method, edits the checkout profile and creates a payment through CentralAdminClient;
 * the result is saved in SubscriptionRepository and opened as a receipt. A stored pending payment
 * can be reopened or cancelled, and a status check clears it once the server reports anything but
 * pending. While a receipt is open it replaces the whole screen. Licence activation validates the
 * typed key remotely, then activates it through the repository.
 */
package com.zalbetro.kopishoppos

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.zalbetro.kopishoppos.data.PosDao
import com.zalbetro.kopishoppos.data.toRupiah
import com.zalbetro.kopishoppos.domain.UserSession
import com.zalbetro.kopishoppos.subscription.CentralAdminClient
import com.zalbetro.kopishoppos.subscription.PaymentMethodOption
import com.zalbetro.kopishoppos.subscription.PendingSubscriptionPayment
import com.zalbetro.kopishoppos.subscription.RemotePaymentStatus
import com.zalbetro.kopishoppos.subscription.SubscriptionPlan
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository
import com.zalbetro.kopishoppos.subscription.createPaymentResult
import com.zalbetro.kopishoppos.subscription.validateLicense as validateLicenseChecked
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Plans, payment methods, the checkout profile, the pending payment with its QR receipt, and licence
 * activation against Central Admin. Reached from the subscription gate and from the admin panel.
 */
@Composable
internal fun SubscriptionScreen(dao: PosDao, session: UserSession, onBack: () -> Unit) {
    val context = LocalContext.current
    // Main dispatcher, so state written after a network or Room call is written on the UI thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    val client = remember { CentralAdminClient() }
    val repository = remember { SubscriptionRepository(context) }
    val plans = remember { mutableStateOf<List<SubscriptionPlan>>(emptyList()) }
    val methods = remember { mutableStateOf<List<PaymentMethodOption>>(emptyList()) }
    val plan = remember { mutableStateOf<SubscriptionPlan?>(null) }
    val method = remember { mutableStateOf<PaymentMethodOption?>(null) }
    val profile = remember { mutableStateOf(CheckoutProfile("", "", "", "")) }
    val notice = remember { mutableStateOf<AdminNotice?>(null) }
    val busy = remember { mutableStateOf(false) }
    // Read from the repository once, at first composition. Afterwards every repository write or
    // clear of the pending payment is mirrored here by hand, so the list and the repository stay
    // in step.
    val stored = remember { mutableStateOf(repository.pendingPayment()) }
    // Non-null swaps the whole screen for that payment's receipt. Clearing it returns to the list.
    val receipt = remember { mutableStateOf<PendingSubscriptionPayment?>(null) }
    val cancelling = remember { mutableStateOf(false) }
    val cancelError = rememberText()
    // Prefilled with the saved licence key, or empty when none is saved.
    val licence = rememberText(repository.licenseKey().orEmpty())
    // Runs once per entry, one step after another. The profile is filled only when the store row
    // exists. Both fetches write the same notice, so if both fail, only the payment-method error
    // remains visible.
    LaunchedEffect(Unit) { withContext(Dispatchers.Main) {
        dao.store(session.storeId)?.let { profile.value = CheckoutProfile(it.name, it.ownerName.orEmpty(), it.email.orEmpty(), it.phone.orEmpty()) }
        fetchPlans(client).onSuccess { plans.value = it }.onFailure { notice.value = AdminNotice(it.message ?: "Paket belum dapat dimuat.", true) }
        fetchPaymentMethods(client).onSuccess { methods.value = it }.onFailure { notice.value = AdminNotice(it.message ?: "Metode pembayaran belum dapat dimuat.", true) }
    } }
    // Prefers a code the repository keeps for this particular payment; otherwise uses
    // ensureStoreCode. Status checks and cancellation therefore reach the server with the code the
    // payment was made under, when one is recorded.
    val storeCode = { payment: PendingSubscriptionPayment -> repository.legacyStoreCodeForPayment(payment) ?: repository.ensureStoreCode() }
    // Builds a suspend check bound to one payment. Any reported status other than "pending", in
    // any letter case (for example "PAID" or "expired"), clears the pending payment from both the
    // repository and the screen. A failed Result clears nothing.
    val onStatus = { payment: PendingSubscriptionPayment ->
        suspend {
            client.checkPaymentStatus(storeCode(payment), repository.licenseKey().orEmpty(), payment.reference, session.storeId, session.userId)
                .onSuccess { if (!it.status.equals("pending", ignoreCase = true)) { repository.clearPendingPayment(); stored.value = null } }
        }
    }
    // On a successful cancel, the Result is mapped to Unit after clearing the pending payment. A
    // failure passes through untouched for the caller to show.
    val onCancel = { payment: PendingSubscriptionPayment ->
        suspend {
            client.cancelPayment(payment.reference, storeCode(payment), repository.licenseKey().orEmpty(), session.storeId, session.userId)
                .map { repository.clearPendingPayment(); stored.value = null }
        }
    }
    val open = receipt.value
    // Early return: with a receipt open, none of the list below is composed. The close callback
    // nulls receipt, which recomposes back to the list.
    if (open != null) return ScreenColumn("Pembayaran") {
        SubscriptionReceipt(open, onStatus(open), onCancel(open)) { receipt.value = null }
    }
    ScreenColumn("Langganan") {
        // Asked on every recomposition of the list, so it reflects any activation done on this
        // screen.
        Text(repository.currentStatus().message, color = Cream)
        NoticeText(notice.value)
        stored.value?.let { payment ->
            Text("Pembayaran tertunda: ${payment.planName} · ${idr(payment.amount.toRupiah())}", color = WarmGold)
            Row {
                TextButton({ receipt.value = payment }) { Text("Lihat pembayaran") }
                // Cancelling from the list uses its own flag and error text, separate from those
                // inside the receipt.
                TextButton({ scope.launch { cancelPendingPayment(cancelling, cancelError, onCancel(payment)) } }, enabled = !cancelling.value) { Text("Batalkan", color = Red) }
            }
            if (cancelError.value.isNotBlank()) Text(cancelError.value, color = Red)
        }
        Text("Paket", color = Gold)
        plans.value.forEach { option ->
            TextButton({ plan.value = option; method.value = null }) {
                Text("${option.name} · ${idr(option.price.toRupiah())} / ${option.durationDays} hari", color = if (plan.value == option) Gold else Cream)
            }
        }
        plan.value?.let { chosen ->
            Text("Metode pembayaran", color = Gold)
            // A plan's own methods win. The globally loaded list is used only when the plan lists
            // none.
            chosen.paymentMethods.ifEmpty { methods.value }.forEach { option ->
                TextButton({ method.value = option }) { Text(option.name, color = if (method.value == option) Gold else Cream) }
            }
        }
        method.value?.let { chosen ->
            listOfNotNull(chosen.description, chosen.accountNumber?.let { "${chosen.provider.orEmpty()} $it a.n. ${chosen.accountName.orEmpty()}" }, chosen.instructions)
                .forEach { Text(it, color = Muted) }
        }
        val f = profile.value
        OutlinedTextField(f.storeName, { profile.value = f.copy(storeName = it) }, Modifier.fillMaxWidth(), label = { Text("Nama toko") })
        OutlinedTextField(f.ownerName, { profile.value = f.copy(ownerName = it) }, Modifier.fillMaxWidth(), label = { Text("Nama pemilik") })
        OutlinedTextField(f.email, { profile.value = f.copy(email = it) }, Modifier.fillMaxWidth(), label = { Text("Email") })
        OutlinedTextField(f.phone, { profile.value = f.copy(phone = it) }, Modifier.fillMaxWidth(), label = { Text("Nomor HP") })
        Button({
            // The early returns only matter if the button is pressed with no plan or method
            // chosen, since it is disabled in that case.
            val chosenPlan = plan.value ?: return@Button
            val chosenMethod = method.value ?: return@Button
            busy.value = true
            scope.launch {
                // The network call runs on IO. The Result handlers that follow run back on Main.
                withContext(Dispatchers.IO) {
                    // The profile fields come from the snapshot f taken at the last recomposition,
                    // which is the text currently shown.
                    client.createPaymentResult(chosenPlan.code, chosenMethod.code, repository.ensureStoreCode(), repository.licenseKey(),
                        f.storeName, f.ownerName, f.email, f.phone, session.storeId, session.userId)
                }.onSuccess { remote ->
                    val code = remote.storeCode
                    val key = remote.licenseKey
                    // The checkout credentials are saved only when the server returns both a store
                    // code and a licence key that are non-blank.
                    if (!code.isNullOrBlank() && !key.isNullOrBlank()) repository.saveCheckoutCredentials(code, key)
                    // The reference must be present. The amount falls back to the plan price, and
                    // expiresAt is replaced only when the server sends one, so the constructor's
                    // value stays otherwise.
                    val created = PendingSubscriptionPayment(
                        remote.reference!!, chosenPlan.code, chosenPlan.name, remote.amount ?: chosenPlan.price, chosenPlan.durationDays,
                        chosenMethod.name, chosenMethod.code, remote.paymentUrl, remote.qrisContent, remote.currency, remote.providerStatus,
                        remote.providerExpiresAt?.toEpochMilli(), storeId = session.storeId, userId = session.userId,
                    ).let { payment -> remote.expiresAt?.let { payment.copy(expiresAt = it.toEpochMilli()) } ?: payment }
                    // Saved before the screen state is set, so the repository already holds the
                    // payment when the receipt opens.
                    repository.savePendingPayment(created)
                    stored.value = created
                    receipt.value = created
                }.onFailure { notice.value = AdminNotice(it.message ?: "Pembayaran belum dapat dibuat.", true) }
                // Reset after both outcomes, so a failed checkout can be retried.
                busy.value = false
            }
        }, Modifier.fillMaxWidth(), enabled = !busy.value && plan.value != null && method.value != null) { Text("Buat pembayaran") }
        Text("Aktivasi lisensi", color = Gold)
        Field(licence, "License key")
        Button({
            busy.value = true
            scope.launch {
                // mapCatching chains the local activation: a failed activateOnline is rethrown by
                // getOrThrow and ends in the same failure branch as a rejected key.
                client.validateLicenseChecked(licence.value, repository.storeCode(), session.storeId, session.userId)
                    .mapCatching { repository.activateOnline(it).getOrThrow() }
                    .onSuccess { notice.value = AdminNotice(it.message) }
                    .onFailure { notice.value = AdminNotice(it.message ?: "Aktivasi gagal.", true) }
                // Shared with checkout, so the two actions cannot run at the same time.
                busy.value = false
            }
        }, Modifier.fillMaxWidth(), enabled = !busy.value) { Text("Aktifkan") }
        TextButton(onBack) { Text("Kembali", color = Muted) }
    }
}

/** The payment's receipt: QR, status check, refresh and cancel. A stored payment has no QRIS content, so opening it reads the status. */
@Composable
private fun SubscriptionReceipt(
    payment: PendingSubscriptionPayment,
    onStatus: suspend () -> Result<RemotePaymentStatus>,
    onCancel: suspend () -> Result<Unit>,
    onClose: () -> Unit,
) {
    // The receipt's own Main scope, so its checks and cancels write state on the UI thread.
    val scope = rememberCoroutineScope { Dispatchers.Main }
    // Keyed on payment, so opening a different payment starts from that payment's stored fields.
    val shown = remember(payment) { mutableStateOf(payment) }
    val checking = remember { mutableStateOf(false) }
    val cancelling = remember { mutableStateOf(false) }
    val receiptError = rememberText()
    val statusMessage = rememberText()
    // Runs again whenever a different payment is opened. The check action is built and invoked at
    // once, and only when there is no QRIS content to draw yet.
    LaunchedEffect(payment) { withContext(Dispatchers.Main) {
        if (payment.qrisContent == null) SubscriptionReceiptCheckAction(payment, scope, checking, onStatus, receiptError, shown)()
    } }
    val p = shown.value
    // The bitmap is rebuilt only when the QRIS content changes. With no content, no image is
    // shown.
    val qr = remember(p.qrisContent) { p.qrisContent?.let(::qrCodeBitmap) }
    Text("${p.planName} · ${idr(p.amount.toRupiah())} · ${p.paymentMethod}", color = Cream)
    Text("Referensi: ${p.reference}", color = Muted)
    // With no provider status yet, the label falls back to "pending".
    Text("Status: ${p.providerStatus ?: "pending"} · sisa ${p.remainingMinutes()} menit", color = WarmGold)
    if (qr != null) Image(qr.asImageBitmap(), "QRIS", Modifier.size(240.dp))
    if (receiptError.value.isNotBlank()) Text(receiptError.value, color = Red)
    if (statusMessage.value.isNotBlank()) Text(statusMessage.value, color = Cream)
    // The status check gets the close callback, so the receipt can be left from inside that check.
    Button({ scope.launch { checkPaymentStatus(checking, statusMessage, onStatus, onClose) } }, Modifier.fillMaxWidth(), enabled = !checking.value) { Text("Cek status") }
    // The refresh is built from the original payment, so the refreshed fields are laid over the
    // stored values rather than over earlier refreshes.
    OutlinedButton({ SubscriptionReceiptRefreshAction(payment, scope, checking, onStatus, receiptError, shown)() }, Modifier.fillMaxWidth(), enabled = !checking.value) { Text("Muat ulang") }
    // Uses the receipt's own cancelling flag and shows its outcome in the status message.
    TextButton({ scope.launch { cancelPaymentFromReceipt(cancelling, statusMessage, onCancel, onClose) } }, enabled = !cancelling.value) { Text("Batalkan pembayaran", color = Red) }
    TextButton(onClose) { Text("Tutup", color = Muted) }
}
