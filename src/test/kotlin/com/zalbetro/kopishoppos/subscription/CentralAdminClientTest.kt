package com.zalbetro.kopishoppos.subscription

import android.content.Context
import androidx.compose.runtime.mutableStateOf
import androidx.test.core.app.ApplicationProvider
import com.zalbetro.kopishoppos.CentralAdminStubServer
import com.zalbetro.kopishoppos.SubscriptionReceiptCheckAction
import com.zalbetro.kopishoppos.downloadAppUpdate
import com.zalbetro.kopishoppos.fetchAppUpdate
import com.zalbetro.kopishoppos.fetchPaymentMethods
import com.zalbetro.kopishoppos.fetchPlans
import com.zalbetro.kopishoppos.qrCodeBitmap
import com.zalbetro.kopishoppos.subscription.checkPaymentStatus as checkPaymentStatusChecked
import com.zalbetro.kopishoppos.subscription.validateLicense as validateLicenseChecked
import java.io.File
import java.time.Instant
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

// Runs against the central admin stand-in (stubs/CentralAdminStub.java).
@RunWith(RobolectricTestRunner::class)
class CentralAdminClientTest {
    init { CentralAdminStubServer.start() }
    private val client = CentralAdminClient()
    private val context = ApplicationProvider.getApplicationContext<Context>()
    private val store = "AND-UJI001"
    // Central issues no licence key for the stand-in; the stand-in doesn't read this one.
    private val key = "belum-ada-lisensi"

    @Test
    fun activePlansAndPaymentMethodsParse() = runBlocking {
        val plans = fetchPlans(client).getOrThrow()
        assertEquals(listOf("MONTHLY", "YEARLY"), plans.map { it.code })
        assertEquals(99000.0, plans[0].price, 0.0)
        assertEquals(listOf("doku_qris", "bank_transfer"), plans[0].paymentMethods.map { it.code })
        val transfer = fetchPaymentMethods(client).getOrThrow().single { it.code == "bank_transfer" }
        assertEquals("0000000000" to "Central Admin (stand-in)", transfer.accountNumber to transfer.accountName)
    }

    @Test
    fun paymentStaysPendingUntilCancelledAndASecondCancelIsToldApart() = runBlocking {
        val refused = client.createPaymentResult("LEGACY", "doku_qris", store, null, "Kopi Uji", null, "a@b.id", null, null, null)
        assertEquals("Paket tidak tersedia.", refused.exceptionOrNull()?.message)
        val payment = client.createPaymentResult("MONTHLY", "doku_qris", store, null, "Kopi Uji", null, "a@b.id", null, null, null)
            .getOrThrow()
        val reference = payment.reference!!
        assertEquals("pending", payment.status)
        assertTrue(payment.expiresAt!!.isAfter(Instant.now()))
        assertNotNull(qrCodeBitmap(payment.qrisContent!!))

        // A stored payment keeps no QRIS content: opening its receipt reads the (unpaid) status back.
        val stored = PendingSubscriptionPayment(reference, "MONTHLY", "Bulanan", 99000.0, 30, "QRIS")
        val checking = mutableStateOf(false)
        val error = mutableStateOf("")
        val receipt = mutableStateOf(stored)
        val statuses = mutableListOf<RemotePaymentStatus>()
        coroutineScope {
            SubscriptionReceiptCheckAction(stored, this, checking, {
                client.checkPaymentStatusChecked(reference, store, key).onSuccess { statuses += it }
            }, error, receipt)()
        }
        assertEquals("" to false, error.value to checking.value)
        assertEquals("pending" to "unpaid", statuses.single().status to statuses.single().paymentStatus)
        assertEquals(payment.qrisContent, receipt.value.qrisContent)
        assertEquals(payment.expiresAt!!.toEpochMilli(), receipt.value.expiresAt)

        val cancelled = client.cancelPayment(reference, store, key).getOrThrow()
        assertEquals("cancelled" to "Pembayaran dibatalkan.", cancelled.status to cancelled.message)
        assertEquals("cancelled", client.checkPaymentStatusChecked(reference, store, key).getOrThrow().status)
        val again = client.cancelPayment(reference, store, key).getOrThrow()
        assertTrue(again.message!!.startsWith("Pembayaran sudah dibatalkan sebelumnya."))
    }

    @Test
    fun licenceValidationIsRefusedAndNothingActivates() = runBlocking {
        val repository = SubscriptionRepository(context)
        val now = Instant.now()
        repository.startTrial(7L, 3L, now)
        val before = repository.currentStatus(now)
        val refused = client.validateLicenseChecked("KUNCI-APA-SAJA", store, 7L, 3L)
        assertEquals("Lisensi tidak valid atau subscription belum aktif.", refused.exceptionOrNull()?.message)
        val document = """{"payload":"e30=","signature":"AA=="}"""
        assertEquals("Kunci publik Central Admin belum dikonfigurasi.", repository.activate(document).exceptionOrNull()?.message)
        assertEquals(before, repository.currentStatus(now))
    }

    @Test
    fun newerAppVersionIsDownloadedIntoTheCache() = runBlocking {
        val update = fetchAppUpdate(client).getOrThrow()!!
        assertEquals("1.0.7", update.versionName)
        val uri = downloadAppUpdate(context, update)
        val file = File(context.cacheDir, update.fileName)
        assertEquals("content", uri.scheme)
        assertEquals(file.readText(), context.contentResolver.openInputStream(uri)!!.reader().readText())
        assertTrue(file.readText().startsWith("Stand-in update file"))
    }
}
