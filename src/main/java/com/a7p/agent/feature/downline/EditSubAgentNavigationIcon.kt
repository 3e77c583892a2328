/*
 * Draws a top-bar back button that pops the root navigation stack when tapped, keeping the root
 * controller so the screen needs no separate click lambda.
 */
package com.a7p.agent.feature.downline

import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.navigation.NavHostController

internal class EditSubAgentNavigationIcon(
    private val rootNavController: NavHostController,
) {
    /** Renders the back button that pops the root back stack. */
    @Composable
    operator fun invoke() {
        IconButton(
            onClick = { rootNavController.popBackStack() },
        ) {
            Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = null)
        }
    }
}
