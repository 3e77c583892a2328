/*
 * Hosts MainScaffold as a navigation destination, passing it both the held controller as its root
 * controller and the session manager given at construction.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.a7p.agent.feature.auth.SessionManager

/**
 * The SessionManager is held only so that each composition of this destination can forward the
 * same instance to MainScaffold.
 */
class MainScaffoldNavDestination(private val navController: NavHostController, private val sessionManager: SessionManager) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        MainScaffold(
            rootNavController = navController,
            sessionManager = sessionManager
        )
    }
}
