/*
 * Shows the login screen and, when it reports success, navigates the held controller to the "main"
 * route.
 */
package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.a7p.agent.feature.auth.LoginScreen

class LoginNavDestination(private val navController: NavHostController) {
    @Composable
    operator fun invoke(animatedContentScope: AnimatedContentScope, backStackEntry: NavBackStackEntry) {
        LoginScreen(
            onLoginSuccess = {
                // Drop the login screen from the back stack once signed in
                navController.navigate("main") {
                    // With inclusive set, popUpTo removes the "login" entry itself as well as any
                    // entries above it; without it, "login" would stay beneath "main" and Back
                    // would return there.
                    popUpTo("login") { inclusive = true }
                }
            }
        )
    }
}
