package com.zalbetro.kopishoppos.subscription

import androidx.test.core.app.ApplicationProvider
import java.time.Instant
import java.time.temporal.ChronoUnit.DAYS
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SubscriptionRepositoryTest {
    private val repository = SubscriptionRepository(ApplicationProvider.getApplicationContext())

    @Test
    fun trialStartsAtRegistrationAndBlocksPosAfterFourteenDays() {
        val registered = Instant.parse("2026-01-01T08:00:00Z")
        assertEquals(SubscriptionType.EXPIRED, repository.currentStatus(registered).type)
        assertTrue(repository.startTrial(7L, 3L, registered))
        val trial = repository.currentStatus(registered.plus(13, DAYS))
        assertEquals(SubscriptionType.TRIAL to true, trial.type to trial.allowsPos)
        assertEquals(registered.plus(14, DAYS), trial.expiresAt)
        // Neither the same account starting again nor another account restarts the trial.
        assertTrue(repository.startTrial(7L, 3L, registered.plus(20, DAYS)))
        assertFalse(repository.startTrial(8L, 3L, registered.plus(20, DAYS)))
        val ended = repository.currentStatus(registered.plus(14, DAYS))
        assertEquals(SubscriptionType.EXPIRED to false, ended.type to ended.allowsPos)
    }

    @Test
    fun pendingPaymentRoundTripsAndExpiresAfterThirtyMinutes() {
        val payment = PendingSubscriptionPayment(
            "PAY-1", "MONTHLY", "Bulanan", 99000.0, 30, "QRIS", paymentMethodCode = "doku_qris",
            createdAt = 1_000_000L, storeId = 7L, userId = 3L,
        )
        repository.savePendingPayment(payment)
        assertEquals(payment, repository.pendingPayment())
        assertFalse(payment.isExpired(1_000_000L + 30 * 60_000L - 1))
        assertTrue(payment.isExpired(1_000_000L + 30 * 60_000L))
    }
}
