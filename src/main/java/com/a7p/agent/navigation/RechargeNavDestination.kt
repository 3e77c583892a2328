/*
 * Wraps the recharge screen as a navigation destination, passing the held controller on as the
 * screen's root controller; invoke takes the parameters a Compose Navigation route's content
 * receives.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.a7p.agent.feature.recharge.RechargeScreen

class RechargeNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        RechargeScreen(rootNavController = navController)
    }
}
