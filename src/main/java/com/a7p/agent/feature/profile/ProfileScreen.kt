/*
 * Renders the signed-in account's profile page as a scrolling column of three cards: user info,
 * navigation entries, and logout. ProfileScreen reads the role once from SessionManager and
 * observes the view model's uiState, and both feed the displayed name and role label. Tapping an
 * entry sends its route to the root navigation controller. Tapping the logout card starts a
 * coroutine that awaits the view model's logout and then resets the back stack to login. The role
 * starts as null, so the first frames show fallback text until getRole returns.
 */
package com.a7p.agent.feature.profile

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.KeyboardArrowRight
import androidx.compose.material.icons.automirrored.filled.Logout
import androidx.compose.material.icons.filled.AccountBalanceWallet
import androidx.compose.material.icons.filled.AccountCircle
import androidx.compose.material.icons.filled.BarChart
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.filled.ReceiptLong
import androidx.compose.material.icons.filled.Share
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.agent.feature.auth.SessionManager
import com.a7p.ui.component.AppCard
import com.a7p.ui.component.IconBadge
import com.a7p.ui.component.PrimaryTopBar
import kotlinx.coroutines.launch

@Composable
internal fun ProfileScreen(
    rootNavController: NavHostController,
    sessionManager: SessionManager,
    viewModel: ProfileViewModel = hiltViewModel(),
) {
    // Stays null until the effect below finishes; null yields the plain label and is skipped in
    // the username chain.
    var role by remember { mutableStateOf<String?>(null) }
    // The Unit key runs this once per entry into composition, so later role changes are not
    // re-read while the screen stays shown.
    LaunchedEffect(Unit) { role = sessionManager.getRole() }
    // Collection pauses while the lifecycle is below STARTED, so the screen shows the last
    // collected profile on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // Needed because logout suspends and the card's onClick is a plain callback.
    val scope = rememberCoroutineScope()
    val profile = state.profile

    // Only agent accounts show their level in the label
    val roleLabel = if (role == "agent") when (profile?.level) {
        1 -> "一级代理"
        2 -> "二级代理"
        else -> "代理"
    } else "代理"
    // Fallback order is the nested user name, then the top-level name, then the raw role string,
    // then fixed text; with a null profile and role "agent", the screen shows "agent".
    val username = profile?.user?.username ?: profile?.username ?: role ?: "样例平台·代理端"
    // Rebuilt on each recomposition. Each route goes straight to navigate, so it must match a
    // destination in the root graph or navigate throws IllegalArgumentException.
    val entries = listOf(
        ProfileEntry("我的钱包", Icons.Filled.Wallet, "wallet"),
        ProfileEntry("提现", Icons.Filled.AccountBalanceWallet, "withdraw"),
        ProfileEntry("财务流水", Icons.Filled.ReceiptLong, "finance"),
        ProfileEntry("销售记录", Icons.Filled.BarChart, "sales"),
        ProfileEntry("邀请推广", Icons.Filled.Share, "invite"),
        ProfileEntry("账号安全", Icons.Filled.Lock, "profile/change_password"),
    )

    Scaffold(topBar = { ProfileTopBar() }) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(all = 16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            AppCard {
                UserInfoSection(username = username, roleLabel = roleLabel)
            }
            AppCard {
                EntryListSection(entries = entries, rootNavController = rootNavController)
            }
            AppCard(
                onClick = { scope.launch { handleProfileAction(viewModel, rootNavController) } },
                containerColor = MaterialTheme.colorScheme.errorContainer,
            ) {
                LogoutCardContent()
            }
        }
    }
}

@Composable
private fun ProfileEntryRow(entry: ProfileEntry, onClick: () -> Unit) {
    // Clickable comes before padding, so the touch area includes the 4dp vertical padding.
    Row(
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        IconBadge(entry.icon)
        Text(text = entry.title, modifier = Modifier.weight(1f), fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium)
        // The arrow is decorative, so it has no content description.
        Icon(Icons.AutoMirrored.Filled.KeyboardArrowRight, contentDescription = null, tint = MaterialTheme.colorScheme.onSurfaceVariant)
    }
}

@Composable
private fun ProfileTopBar() {
    PrimaryTopBar(title = "我的")
}

@Composable
private fun UserInfoSection(username: String, roleLabel: String) {
    Row(
        modifier = Modifier.fillMaxWidth(),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.Filled.AccountCircle, contentDescription = null, modifier = Modifier.size(56.dp), tint = MaterialTheme.colorScheme.primary)
        Column {
            Text(text = username, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleLarge)
            Text(text = roleLabel, style = MaterialTheme.typography.bodyMedium, color = MaterialTheme.colorScheme.onSurfaceVariant)
        }
    }
}

@Composable
private fun EntryListSection(entries: List<ProfileEntry>, rootNavController: NavHostController) {
    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
        // Entries are pushed without popping anything, so Back from a destination returns here.
        entries.forEach { entry -> ProfileEntryRow(entry) { rootNavController.navigate(entry.route) } }
    }
}

/**
 * Logs out, then replaces the whole back stack with the login screen. Navigation comes last because
 * it removes this screen and so cancels the scope this runs in.
 */
private suspend fun handleProfileAction(viewModel: ProfileViewModel, rootNavController: NavHostController) {
    // Navigation waits for this to return; if logout throws, the user stays on this screen.
    viewModel.logout()
    rootNavController.navigate("login") {
        // Inclusive popping of the graph id removes every entry, the graph's start destination
        // included, so Back from login cannot reach this screen.
        popUpTo(rootNavController.graph.id) { inclusive = true }
    }
}

@Composable
private fun LogoutCardContent() {
    Row(
        modifier = Modifier.fillMaxWidth().padding(vertical = 4.dp),
        horizontalArrangement = Arrangement.spacedBy(12.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(Icons.AutoMirrored.Filled.Logout, contentDescription = null, tint = MaterialTheme.colorScheme.onErrorContainer)
        Text(text = "退出登录", fontWeight = FontWeight.Medium, style = MaterialTheme.typography.titleMedium, color = MaterialTheme.colorScheme.onErrorContainer)
    }
}
