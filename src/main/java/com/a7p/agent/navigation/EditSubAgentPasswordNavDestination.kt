/*
 * Opens the sub-agent password screen for the user whose id comes from the current back stack
 * entry's arguments, passing along the held controller.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.a7p.agent.feature.downline.EditSubAgentPasswordScreen

class EditSubAgentPasswordNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The "id" argument is read as a string and parsed, so "17" gives 17 while a missing,
        // non-numeric or out-of-range value falls back to 0L.
        val id = backStackEntry.arguments?.getString("id")?.toLongOrNull() ?: 0L
        EditSubAgentPasswordScreen(navController = navController, userId = id)
    }
}
