/*
 * Opens the license detail screen for the license whose id comes from the back stack entry's
 * arguments, passing the held controller as the root controller.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.a7p.agent.feature.licenses.LicenseDetailScreen

class LicenseDetailNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        // The "id" string is parsed to a Long, so "305" gives 305 while a missing, non-numeric or
        // out-of-range value yields 0L.
        val id = backStackEntry.arguments?.getString("id")?.toLongOrNull() ?: 0L
        LicenseDetailScreen(rootNavController = navController, licenseId = id)
    }
}
