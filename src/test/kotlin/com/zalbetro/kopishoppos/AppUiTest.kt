package com.zalbetro.kopishoppos

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.zalbetro.kopishoppos.data.PosDatabase
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Base of the UI tests: starts MainActivity on the app's own database (the shared instance is
 * dropped around each test, as Robolectric gives each test new files) and drives the first screens.
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppUiTest {
    @get:Rule(order = 0)
    val freshDatabase = object : ExternalResource() {
        override fun before() = PosDatabase.clearInstance()
        override fun after() = PosDatabase.clearInstance()
    }

    @get:Rule(order = 1)
    val app = createAndroidComposeRule<MainActivity>()

    val database: PosDatabase get() = ApplicationProvider.getApplicationContext<PosApplication>().database

    /** Waits for the condition, letting the screens (which resume on the main looper) settle in between. */
    fun waitFor(condition: () -> Boolean) = app.waitUntil(10_000) { app.waitForIdle(); condition() }

    fun waitForText(text: String) = waitFor { app.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty() }

    fun registerStore(storeName: String = STORE) {
        waitForText("Daftar")
        listOf("Nama toko" to storeName, "Nama pemilik" to OWNER, "Email" to EMAIL, "Password" to PASSWORD, "Konfirmasi password" to PASSWORD)
            .filter { it.second.isNotEmpty() }
            .forEach { (label, value) -> app.onNodeWithText(label).performTextInput(value) }
        app.onNodeWithText("Daftar").performScrollTo().performClick()
    }

    fun signIn(password: String = PASSWORD) {
        waitForText("Masuk")
        app.onNodeWithText("Email").performTextInput(EMAIL)
        app.onNodeWithText("Password").performTextInput(password)
        app.onNodeWithText("Masuk").performClick()
    }

    fun registerAndSignIn() {
        registerStore()
        signIn()
        waitForText("Masuk sebagai $OWNER")
    }

    companion object {
        const val STORE = "Kopi Senja"
        const val OWNER = "Sari"
        const val EMAIL = "sari@kopisenja.id"
        const val PASSWORD = "rahasia1"
    }
}
