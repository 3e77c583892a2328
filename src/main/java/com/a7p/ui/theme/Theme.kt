package com.a7p.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Immutable
import androidx.compose.ui.graphics.Color

/** Brand colours: [primary] drives the colour scheme, [brandText] marks money values. */
@Immutable
class BrandColors(val primary: Color, val brandText: Color)

/** Lemon brand; both colours keep at least 4.5:1 contrast on the light surfaces below. */
val lemonBrand = BrandColors(
    primary = Color(0xFF6D5E00),
    brandText = Color(0xFF8F4E00),
)

private val LightColors = lightColorScheme(
    primary = lemonBrand.primary,
    onPrimary = Color.White,
    primaryContainer = Color(0xFFF9E46C),
    onPrimaryContainer = Color(0xFF211B00),
    secondary = Color(0xFF665E40),
    onSecondary = Color.White,
    secondaryContainer = Color(0xFFEEE2BC),
    onSecondaryContainer = Color(0xFF211B04),
    tertiary = Color(0xFF43664E),
    onTertiary = Color.White,
    tertiaryContainer = Color(0xFFC5ECCE),
    onTertiaryContainer = Color(0xFF00210F),
    background = Color(0xFFFFF9EE),
    onBackground = Color(0xFF1E1C13),
    surface = Color(0xFFFFF9EE),
    onSurface = Color(0xFF1E1C13),
    surfaceVariant = Color(0xFFE9E2D0),
    onSurfaceVariant = Color(0xFF4B4739),
    outline = Color(0xFF7C7767),
    outlineVariant = Color(0xFFCDC6B4),
    surfaceContainerLowest = Color.White,
    surfaceContainerLow = Color(0xFFF9F3E5),
    surfaceContainer = Color(0xFFF3EDDF),
    surfaceContainerHigh = Color(0xFFEEE8DA),
    surfaceContainerHighest = Color(0xFFE8E2D4),
)

/** App theme: Material 3 with the light lemon colour scheme. */
@Composable
fun AgentTheme(content: @Composable () -> Unit) {
    MaterialTheme(colorScheme = LightColors, content = content)
}
