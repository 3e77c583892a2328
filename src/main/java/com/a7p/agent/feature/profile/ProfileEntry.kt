package com.a7p.agent.feature.profile

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Private, so it is usable only inside this file.
 */
private data class ProfileEntry(
    val title: String,
    val icon: ImageVector,
    val route: String
)
