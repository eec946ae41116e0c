package com.zalbetro.kopishoppos

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import com.zalbetro.kopishoppos.data.PosDatabase
import com.zalbetro.kopishoppos.data.StoreEntity
import com.zalbetro.kopishoppos.domain.UserAccountRepository
import com.zalbetro.kopishoppos.domain.UserSession
import com.zalbetro.kopishoppos.subscription.SubscriptionRepository
import java.time.Instant
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val database = (application as PosApplication).database
        setContent { KopiShopTheme { PosApp(database) } }
    }
}

/**
 * Root of the app: registration on first run, then sign-in, then the subscription gate in front
 * of the home screen. `now` is the time handed to SubscriptionRepository.currentStatus.
 */
@Composable
internal fun PosApp(database: PosDatabase, now: () -> Instant = { Instant.now() }) {
    val context = LocalContext.current
    val dao = remember(database) { database.posDao() }
    val subscription = remember { SubscriptionRepository(context) }
    val accounts = remember(database) { UserAccountRepository(database, subscription) }
    val profile = remember { mutableStateOf<StoreEntity?>(null) }
    // null while the store is being looked up.
    val registered = remember { mutableStateOf<Boolean?>(null) }
    val session = remember { mutableStateOf<UserSession?>(null) }
    // The open section of the home screen (or the subscription screen).
    val section = remember { mutableStateOf<String?>(null) }
    // Main: Room resumes on its own threads; the state is written on the UI thread.
    LaunchedEffect(registered.value) {
        if (registered.value == null) withContext(Dispatchers.Main) {
            registered.value = storeProfile(dao, profile)?.let { hasRegisteredAccount(dao, it.also { store -> profile.value = store }) } ?: false
        }
    }
    // Signing out looks the store up again, so the sign-in screen shows its current name.
    val signOut = { session.value = null; section.value = null; profile.value = null; registered.value = null }
    Surface(Modifier.fillMaxSize(), color = MaterialTheme.colorScheme.background) {
        val current = session.value
        when {
            registered.value == null -> Unit
            registered.value == false -> RegistrationScreen(accounts) { registered.value = null }
            current == null -> SignInScreen(profile.value?.name, accounts) { session.value = it }
            else -> {
                // Asked again on every sign-in and section change, so the gate stays in force.
                val status = remember(current, section.value) { subscription.currentStatus(now()) }
                if (status.allowsPos) {
                    HomeScreen(dao, current, signOut)
                } else if (section.value == "subscription") {
                    SubscriptionScreen(dao, current) { section.value = null }
                } else {
                    SubscriptionGateScreen(status, { section.value = "subscription" }, signOut)
                }
            }
        }
    }
}
