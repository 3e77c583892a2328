package com.a7p.ui.component

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

/** Meaning of a [StatusBadge]; each tone has its own container and text colour. */
enum class StatusTone(val container: Color, val content: Color) {
    SUCCESS(Color(0xFFD7F3DC), Color(0xFF0B5D1E)),
    WARNING(Color(0xFFFFE7C2), Color(0xFF7A4100)),
    DANGER(Color(0xFFFFDAD6), Color(0xFF93000A)),
    NEUTRAL(Color(0xFFE9E2D0), Color(0xFF4B4739)),
    INFO(Color(0xFFD8E6FF), Color(0xFF0B4A8F)),
}

/**
 * Small pill showing [label] when given, else [text] (callers use either name), coloured by [tone].
 */
@Composable
fun StatusBadge(
    text: String = "",
    tone: StatusTone = StatusTone.NEUTRAL,
    modifier: Modifier = Modifier,
    label: String? = null,
) {
    Surface(modifier = modifier, shape = RoundedCornerShape(50), color = tone.container, contentColor = tone.content) {
        Text(
            text = label ?: text,
            modifier = Modifier.padding(horizontal = 8.dp, vertical = 2.dp),
            style = MaterialTheme.typography.labelMedium,
            fontWeight = FontWeight.Medium,
        )
    }
}
