/*
 * Wraps the sub-agent creation screen as a navigation destination, handing it the held controller;
 * invoke takes the animation scope and back stack entry that a Compose Navigation route's content
 * receives.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.a7p.agent.feature.downline.CreateSubAgentScreen

class CreateSubAgentNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        CreateSubAgentScreen(navController = navController)
    }
}
