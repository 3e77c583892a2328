package com.a7p.agent.navigation

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import com.a7p.agent.feature.auth.SessionManager
import com.a7p.agent.feature.dashboard.DashboardScreen
import com.a7p.agent.feature.downline.DownlineScreen
import com.a7p.agent.feature.licenses.CardPriceScreen
import com.a7p.agent.feature.licenses.LicensesScreen
import com.a7p.agent.feature.profile.ProfileScreen
import com.a7p.agent.feature.wallet.WalletScreen

/** NavHost provides each destination's own NavBackStackEntry as the LocalViewModelStoreOwner. */
private val currentEntry: NavBackStackEntry
    @Composable get() = LocalViewModelStoreOwner.current as NavBackStackEntry

// Root routes

@Composable
fun AnimatedContentScope.loginDestination(navController: NavHostController) =
    LoginNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.withdrawDestination(navController: NavHostController) =
    WithdrawNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.withdrawCreateDestination(navController: NavHostController) =
    CreateWithdrawNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.licenseDetailDestination(navController: NavHostController) =
    LicenseDetailNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.licensesGenerateDestination(navController: NavHostController) =
    GenerateLicenseNavDestination(navController)(this, currentEntry)

@Composable
fun licenseCardPriceDestination(navController: NavHostController) = CardPriceScreen(navController)

@Composable
fun walletDestination(navController: NavHostController) = WalletScreen(navController)

@Composable
fun AnimatedContentScope.rechargeDestination(navController: NavHostController) =
    RechargeNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.downlineCreateDestination(navController: NavHostController) =
    CreateSubAgentNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.downlineEditDestination(navController: NavHostController) =
    EditSubAgentNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.downlineEditPasswordDestination(navController: NavHostController) =
    EditSubAgentPasswordNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.inviteDestination(navController: NavHostController) =
    InviteNavDestination(navController)(this, currentEntry)

@Composable
fun AnimatedContentScope.changePasswordDestination(navController: NavHostController) =
    ChangePasswordNavDestination(navController)(this, currentEntry)

// Tab routes (inner NavHost); the screens get the root controller.

@Composable
fun dashboardDestination(rootNavController: NavHostController) = DashboardScreen(rootNavController)

@Composable
fun downlineDestination(rootNavController: NavHostController) = DownlineScreen(rootNavController)

@Composable
fun licensesDestination(rootNavController: NavHostController) = LicensesScreen(rootNavController)

@Composable
internal fun profileDestination(rootNavController: NavHostController, sessionManager: SessionManager) =
    ProfileScreen(rootNavController, sessionManager)
