/*
 * Shows the agent's product promotion links and lets the user copy or reset each one. InviteScreen
 * reads state from InviteViewModel, and one-off messages from the view model's events flow appear
 * in a snackbar. The screen has four exclusive states: loading, error with a retry button, empty,
 * and a list of cards. Each card reports its copy and reset taps back to the screen, which calls
 * the view model. The view model's resettingId value marks which card is mid-reset.
 */
package com.a7p.agent.feature.invite

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material.icons.filled.Refresh
import androidx.compose.material.icons.filled.Share
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.network.dto.AgentProductToken
import com.a7p.ui.component.DataCard
import kotlinx.coroutines.flow.collectLatest
import androidx.compose.runtime.LaunchedEffect

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun InviteScreen(rootNavController: NavHostController, model: InviteViewModel = hiltViewModel()) {
    // Collection stops while the lifecycle is below started, so state updates are not consumed in
    // the background.
    val uiState by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    val clipboard = LocalClipboardManager.current
    // The Unit key starts this collector once per composition. collectLatest cancels a snackbar
    // that is still showing when a newer event arrives, so the latest message replaces it.
    LaunchedEffect(Unit) { model.events.collectLatest { snackbarHostState.showSnackbar(it) } }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("推广链接") },
                navigationIcon = { IconButton(onClick = { rootNavController.popBackStack() }) { Icon(Icons.Filled.ArrowBack, null) } },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Box(Modifier.fillMaxSize().padding(padding)) {
            // Loading is checked first, so a stale error or token list stays hidden until loading
            // ends. Error is then checked before emptiness.
            if (uiState.isLoading) {
                Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) { CircularProgressIndicator() }
            } else when {
                uiState.error != null -> Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally,
                ) {
                    // The Elvis fallback is there because uiState is a delegated local, so the
                    // null check above cannot smart-cast error to non-null.
                    Text(uiState.error ?: "加载失败", color = MaterialTheme.colorScheme.error)
                    // Retry calls the same load used for the initial fetch, which should move the
                    // state back through loading.
                    OutlinedButton(onClick = model::load, modifier = Modifier.padding(top = 12.dp)) { Text("重试") }
                }
                uiState.tokens.isEmpty() -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    Text("暂无推广链接", color = MaterialTheme.colorScheme.onSurfaceVariant)
                }
                else -> LazyColumn(
                    Modifier.fillMaxSize().padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // The stable key keeps each card's composition tied to its token when the list
                    // reloads or reorders. A token with no id falls back to its hash code.
                    items(uiState.tokens, key = { it.id ?: it.hashCode() }) { t ->
                        InviteCard(
                            token = t,
                            resetting = t.id != null && uiState.resettingId == t.id,
                            onCopy = { clipboard.setText(AnnotatedString(t.url ?: "")); model.notify("已复制链接") },
                            onReset = { model.reset(t.id ?: 0L) },
                        )
                    }
                }
            }
        }
    }
}

/**
 * Renders one token as a card with its url, a copy button and a reset button.
 */
@Composable
private fun InviteCard(token: AgentProductToken, resetting: Boolean, onCopy: () -> Unit, onReset: () -> Unit) {
    DataCard(title = token.productName ?: "产品", icon = Icons.Filled.Share) {
        Column(verticalArrangement = Arrangement.spacedBy(10.dp)) {
            Text(token.url ?: "-", style = MaterialTheme.typography.bodySmall, color = MaterialTheme.colorScheme.onSurfaceVariant)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                OutlinedButton(onClick = onCopy) { Text("复制链接") }
                // The reset button is disabled while that token is resetting, which blocks repeat
                // requests. Its icon becomes a small spinner.
                OutlinedButton(onClick = onReset, enabled = !resetting) {
                    if (resetting) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp) else {
                        Icon(Icons.Filled.Refresh, null, Modifier.size(18.dp))
                    }
                    Text("重置链接")
                }
            }
        }
    }
}
