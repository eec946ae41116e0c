/*
 * Launches the app as a launcher would and saves its first screen as a PNG. The central admin
 * server is started first so the app's client has an address. The test then waits up to 10 seconds
 * for either the registration or the sign-in screen, whichever the stored state leads to, before
 * drawing the window.
 */
package com.zalbetro.kopishoppos

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import java.io.File
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode

/**
 * Starts the app: `mvn -B test -Dtest=StartApp` (not part of the normal test run, its name is no
 * *Test). Robolectric launches the manifest's launcher Activity and the first screen is saved to
 * target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @get:Rule
    val compose = createEmptyComposeRule()

    @Test
    fun start() {
        CentralAdminStubServer.start()
        val context = ApplicationProvider.getApplicationContext<Context>()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        ActivityScenario.launch<Activity>(launch).use { scenario ->
            compose.waitUntil(10_000) {
                listOf("Daftar", "Masuk").any { compose.onAllNodesWithText(it).fetchSemanticsNodes().isNotEmpty() }
            }
            scenario.onActivity { activity ->
                val view = activity.window.decorView
                // Native graphics mode lets the decor view draw real pixels into this bitmap.
                val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
                view.draw(Canvas(bitmap))
                // The directory is created first so the write works on a clean checkout.
                File("target").mkdirs()
                File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            }
        }
    }
}
