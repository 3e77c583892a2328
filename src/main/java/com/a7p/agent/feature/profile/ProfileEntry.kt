package com.a7p.agent.feature.profile

import androidx.compose.ui.graphics.vector.ImageVector

/**
 * Internal, so ProfileScreen.kt can build the entry list and its rows.
 */
internal data class ProfileEntry(
    val title: String,
    val icon: ImageVector,
    val route: String
)
