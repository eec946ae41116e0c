package com.zalbetro.kopishoppos

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import com.zalbetro.kopishoppos.data.StoreTime
import java.time.Instant
import java.time.format.DateTimeFormatter
import java.util.Locale

// Dark coffee-shop palette shared by the UI pieces: dark surfaces, cream text, gold accent.
val Gold = Color(0xFFD4A24C)
val WarmGold = Color(0xFFE0B973)
val Cream = Color(0xFFF5EBDD)
val Muted = Color(0xFFA99F93)
val Sand = Color(0xFF8C7A5B)
val Surface1 = Color(0xFF1E2629)
val Surface2 = Color(0xFF28333A)
val Red = Color(0xFFEF7B72)
val Green = Color(0xFF86C98A)
private val Background = Color(0xFF151B1E)

/** Rupiah text with dot grouping, e.g. 12500 gives "Rp 12.500". */
fun idr(value: Long): String = "Rp " + String.format(Locale.US, "%,d", value).replace(',', '.')

@JvmName("idrOf")
fun Long.idr(): String = idr(this)

/** A Row whose content is laid out in RowScope (weight etc.). */
@Composable
fun AdaptiveRow(
    modifier: Modifier = Modifier,
    verticalAlignment: Alignment.Vertical = Alignment.Top,
    content: @Composable RowScope.() -> Unit,
) = Row(modifier, verticalAlignment = verticalAlignment, content = content)

/** createdAt (ISO instant) shown in the outlet's zone; unparsable text is shown as stored. */
fun formatTransactionDate(createdAt: String, timezone: String?): String =
    runCatching {
        DateTimeFormatter.ofPattern("dd MMM yyyy, HH:mm").withZone(StoreTime.zone(timezone)).format(Instant.parse(createdAt))
    }.getOrElse { createdAt.replace('T', ' ').take(16) }

@Composable
fun KopiShopTheme(content: @Composable () -> Unit) {
    MaterialTheme(
        colorScheme = darkColorScheme(
            primary = Gold,
            onPrimary = Background,
            secondary = WarmGold,
            background = Background,
            onBackground = Cream,
            surface = Surface1,
            onSurface = Cream,
            surfaceVariant = Surface2,
            onSurfaceVariant = Muted,
            outline = Sand,
            error = Red,
        ),
        content = content,
    )
}
