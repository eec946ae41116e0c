/*
 * Drives the registration and sign-in screens of a fresh install through the shared base class,
 * then checks the outcome on screen and, where it matters, in the database through the DAO. Each
 * test starts on an empty database, so registration is always the first screen.
 */
package com.zalbetro.kopishoppos

import androidx.activity.compose.setContent
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import java.time.Instant
import java.time.temporal.ChronoUnit
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

/** Jobs 1-3: first run registration, sign-in and out, the subscription gate. */
class AppStartTest : AppUiTest() {
    @Test
    fun firstRunRegistersTheStoreAndReachesSignIn() {
        registerStore()
        waitForText("Masuk")
        val dao = database.posDao()
        val store = runBlocking { dao.firstStore() }!!
        assertEquals(STORE, store.name)
        assertEquals(OWNER, runBlocking { dao.userByUsername(store.id, EMAIL) }?.displayName)
    }

    @Test
    fun blankStoreNameShowsTheErrorAndRegistersNothing() {
        // registerStore skips empty values, so the store-name field is left untouched and the form
        // itself must refuse it.
        registerStore(storeName = "")
        waitForText("Nama cabang wajib diisi.")
        // No store row may be written when the form is refused.
        assertNull(runBlocking { database.posDao().firstStore() })
    }

    @Test
    fun ownerSignsInToTheHomeScreenAndSignsOut() {
        registerAndSignIn()
        waitForText(STORE)
        waitForText("Pemilik: $OWNER")
        app.onNodeWithText("Keluar").performScrollTo().performClick()
        waitForText("Masuk")
    }

    @Test
    fun wrongPasswordShowsTheError() {
        registerStore()
        signIn(password = "salah-sandi")
        waitForText("Email atau password salah.")
    }

    @Test
    fun gateBlocksTheHomeScreenAfterTheTrialEnds() {
        registerStore()
        waitForText("Masuk")
        val later = Instant.now().plus(15, ChronoUnit.DAYS)
        // The content is swapped only after registration, so the stored trial start keeps the real
        // time while the app's clock reads 15 days later.
        app.runOnUiThread { app.activity.setContent { KopiShopTheme { PosApp(database, now = { later }) } } }
        signIn()
        waitForText("Trial berakhir. Aktifkan paket dari Central Admin.")
        // The signed-in greeting must not appear, which shows the gate stopped sign-in before the
        // home screen.
        app.onNodeWithText("Masuk sebagai $OWNER").assertDoesNotExist()
    }
}
