/*
 * Picks an error page, a loading page or the pull-to-refresh dashboard from the ViewModel's state,
 * and routes one-off events and refresh errors to a snackbar. Once data exists it stays on screen,
 * and isRefreshing only drives the pull indicator.
 */
package com.a7p.agent.feature.dashboard

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.ui.component.ErrorContent
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.component.PullRefresh
import com.a7p.ui.component.rememberPullRefreshState
import kotlinx.coroutines.flow.collectLatest

/**
 * 首页：余额、佣金、销售、下级与产品概览，以及广告和快捷入口。
 */
@Composable
fun DashboardScreen(rootNavController: NavHostController, vm: DashboardViewModel = hiltViewModel()) {
    // Kept as State (not `by`), so DashboardPullRefreshContent can read the latest ads.
    val uiState = vm.uiState.collectAsStateWithLifecycle()
    val ui = uiState.value
    val snackbarHostState = remember { SnackbarHostState() }
    val context = LocalContext.current
    // Remembered per ViewModel, so the pull-refresh state gets the same callback object across
    // recompositions.
    val onRefresh = remember(vm) { RefreshDashboardAction(vm) }

    // Keyed on Unit, so the collector starts once for as long as the screen is composed;
    // collectLatest cancels handling of an earlier event when a newer one arrives.
    LaunchedEffect(Unit) { vm.events.collectLatest(SnackbarMessageAction(snackbarHostState)) }
    // A failed refresh keeps the earlier data on screen, so its error goes to the snackbar.
    LaunchedEffect(ui.error) {
        // Keyed on error, so this reruns only when the message changes, and an identical message
        // from a second failed refresh is not shown again. With no data, the error is left to
        // ErrorContent.
        val error = ui.error
        if (error != null && ui.data != null) snackbarHostState.showSnackbar(error)
    }

    Scaffold(
        topBar = { PrimaryTopBar("首页") },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        val data = ui.data
        // Case order matters: the error case must be checked before data == null, or a failed
        // first load would show the loading page indefinitely.
        when {
            data == null && ui.error != null -> ErrorContent(
                message = ui.error,
                onRetry = LoadDashboardAction(vm),
                modifier = Modifier.fillMaxSize().padding(innerPadding),
            )
            data == null -> LoadingContent(Modifier.fillMaxSize().padding(innerPadding))
            else -> PullRefresh(
                state = rememberPullRefreshState(ui.isRefreshing, onRefresh),
                modifier = Modifier.fillMaxSize().padding(innerPadding),
                content = { DashboardPullRefreshContent(data, rootNavController, context, uiState)(this) },
            )
        }
    }
}
