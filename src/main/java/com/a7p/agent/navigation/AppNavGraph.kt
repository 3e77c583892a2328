/*
 * Builds two levels of navigation: a root graph that opens on a splash screen, sends the user to
 * login or a main area, and holds full-screen routes, plus a nested graph inside the main area's
 * scaffold that is driven by a bottom bar. Tabs in the nested graph receive the root controller,
 * so routes they open cover the whole scaffold. A session-expiry stream resets the root stack to
 * login. A context helper walks wrapper chains to reach the hosting activity.
 */
package com.a7p.agent.navigation

import android.content.Context
import android.content.ContextWrapper
import androidx.activity.ComponentActivity
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import com.a7p.agent.feature.auth.SessionManager
import com.a7p.agent.feature.splash.SplashScreen
import com.a7p.core.session.SessionEventBus

@Composable
fun AppNavGraph(
    navController: NavHostController,
    sessionManager: SessionManager,
) {
    // Clear the whole back stack and go to login whenever the session expires.
    LaunchedEffect(Unit) {
        // Keyed on Unit, so the collector starts once and is not restarted on recomposition. It
        // runs until AppNavGraph leaves composition.
        SessionEventBus.onSessionExpired.collect {
            navController.navigate("login") {
                // Popping up to the graph itself, inclusively, removes every entry, including the
                // start destination, so Back from login cannot return to a screen that relied on
                // the expired session.
                popUpTo(navController.graph.id) {
                    inclusive = true
                }
            }
        }
    }

    NavHost(
        navController = navController,
        startDestination = "splash"
    ) {
        composable("splash") {
            SplashScreen(
                sessionManager = sessionManager,
                onNavigate = { isLoggedIn ->
                    navController.navigate(if (isLoggedIn) "main" else "login") {
                        // Removing splash means Back from main or login leaves the app instead of
                        // replaying the splash check.
                        popUpTo("splash") { inclusive = true }
                    }
                }
            )
        }
        composable("login") {
            loginDestination(navController)
        }
        composable("main") {
            MainScaffold(
                rootNavController = navController,
                sessionManager = sessionManager
            )
        }
        composable("withdraw") {
            withdrawDestination(navController)
        }
        composable("withdraw/create") {
            withdrawCreateDestination(navController)
        }
        // The {id} segment matches paths such as licenses/detail/42 and stores the value in the
        // back stack entry's arguments.
        composable("licenses/detail/{id}") {
            licenseDetailDestination(navController)
        }
        composable("licenses/generate") {
            licensesGenerateDestination(navController)
        }
        composable("licenses/card_price") {
            licenseCardPriceDestination(navController)
        }
        composable("wallet") {
            walletDestination(navController)
        }
        composable("recharge") {
            rechargeDestination(navController)
        }
        // The content lambda is passed as a value, so this destination gets no controller from
        // here.
        composable("finance", content = financeDestination)
        composable("sales", content = salesDestination)
        composable("downline/create") {
            downlineCreateDestination(navController)
        }
        composable("downline/edit/{id}") {
            downlineEditDestination(
                navController = navController
            )
        }
        composable("downline/edit/password/{id}") {
            downlineEditPasswordDestination(navController)
        }
        composable("invite") {
            inviteDestination(navController)
        }
        composable("profile/change_password") {
            changePasswordDestination(navController)
        }
    }
}

@Composable
internal fun MainScaffold(
    rootNavController: NavHostController,
    sessionManager: SessionManager
) {
    // This controller is remembered per MainScaffold composition, so tab history stays separate
    // from the root stack and is lost when "main" is popped.
    val navController = rememberNavController()

    Scaffold(
        bottomBar = {
            NavigationBar(
                containerColor = MaterialTheme.colorScheme.surface
            ) {
                // Bar items get the inner controller, so they switch tabs, while tab content below
                // gets the root one.
                mainBottomBarItems(navController)
            }
        }
    ) { innerPadding ->
        NavHost(
            navController = navController,
            startDestination = "dashboard",
            modifier = Modifier.padding(innerPadding)
        ) {
            composable("dashboard") {
                dashboardDestination(rootNavController)
            }
            composable("commissions", content = commissionsDestination)
            composable("downline") {
                downlineDestination(rootNavController)
            }
            composable("licenses") { licensesDestination(rootNavController) }
            composable("profile") { profileDestination(rootNavController, sessionManager) }
        }
    }
}

private fun Context.findActivity(): ComponentActivity? {
    var context = this
    // Walks baseContext links until a ComponentActivity is found. It returns null when the chain
    // ends at a non-wrapper, such as an application context.
    while (context is ContextWrapper) {
        if (context is ComponentActivity) return context
        context = context.baseContext
    }
    return null
}
