/*
 * Shows the current user's sub-agents as a paged list, driven entirely by the state that
 * DownlineViewModel exposes. The screen picks exactly one body from that state: a spinner, a
 * full-screen error with retry, an empty placeholder, or the card list. Messages from the model's
 * event flow appear in a snackbar. The floating button opens the create route, and tapping a card
 * opens the edit route for that record's id. A load-more button at the end of the list asks the
 * model for the next page until the current page reaches the last one.
 */
package com.a7p.agent.feature.downline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Groups
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.core.common.MoneyUtil
import com.a7p.core.common.RateUtil
import com.a7p.core.common.SubAgentStatus
import com.a7p.network.dto.SubAgentRecord
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.EmptyState
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.component.StatusBadge
import com.a7p.ui.component.StatusTone
import kotlinx.coroutines.flow.collectLatest

/**
 * 下级列表。
 *
 * "新增下级" 跳转 `downline/create`；点击卡片跳转 `downline/edit/{id}`。
 */
@Composable
fun DownlineScreen(
    rootNavController: NavHostController,
    model: DownlineViewModel = hiltViewModel()
) {
    // Collection is tied to the lifecycle, so state updates stop while the screen is below STARTED
    // and resume when it returns.
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }
    // Keyed on Unit, this effect starts once and lives as long as the composable. collectLatest
    // cancels a snackbar that is still showing when a newer message arrives, so only the latest
    // message stays visible.
    LaunchedEffect(Unit) {
        model.events.collectLatest { msg -> snackbarHostState.showSnackbar(msg) }
    }

    Scaffold(
        topBar = { PrimaryTopBar("下级代理") },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("新增下级") },
                icon = { Icon(imageVector = Icons.Filled.Add, contentDescription = null) },
                onClick = { rootNavController.navigate("downline/create") }
            )
        }
    ) { innerPadding ->
        Box(Modifier.fillMaxSize().padding(innerPadding)) {
            // Branch order matters here. Loading takes priority over everything else. An error
            // only replaces the screen when there are no records, so a failure with records
            // already loaded still shows the list.
            when {
                state.isLoading -> Box(Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                    CircularProgressIndicator()
                }
                state.error != null && state.records.isEmpty() -> Column(
                    Modifier.fillMaxSize(),
                    verticalArrangement = Arrangement.Center,
                    horizontalAlignment = Alignment.CenterHorizontally
                ) {
                    // The elvis is required because a delegated state property cannot be
                    // smart-cast, even inside this non-null branch.
                    Text(state.error ?: "加载失败", color = MaterialTheme.colorScheme.error)
                    // Retry restarts from page 1 rather than the page that failed.
                    OutlinedButton(
                        onClick = { model.load(1) },
                        modifier = Modifier.padding(top = 12.dp)
                    ) { Text("重试") }
                }
                // This branch is reached only when the screen is not loading, has no records, and
                // has no error.
                state.records.isEmpty() -> EmptyState(
                    icon = Icons.Filled.Groups,
                    title = "还没有下级代理",
                    message = "点击右下角添加你的下级代理",
                    modifier = Modifier.fillMaxSize()
                )
                else -> LazyColumn(
                    modifier = Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp)
                ) {
                    // The record id is the stable key, so item state stays with its record across
                    // reloads; records without an id fall back to their hashCode.
                    items(
                        items = state.records,
                        key = { it.id ?: it.hashCode() }
                    ) { record ->
                        SubAgentCardItem(
                            record = record,
                            onClick = {
                                record.id?.let { id ->
                                    rootNavController.navigate("downline/edit/$id")
                                }
                            }
                        )
                    }
                    // 分页：还有更多时给一个"加载更多"按钮
                    if (state.page < state.lastPage) {
                        // For example, with page 2 and lastPage 5 the button reads "(2/5)". On
                        // page 5 the item is not emitted at all.
                        item {
                            // While isLoadingMore is true the button is disabled, so extra taps
                            // cannot call loadMore again.
                            OutlinedButton(
                                onClick = { model.loadMore() },
                                modifier = Modifier.fillMaxWidth(),
                                enabled = !state.isLoadingMore
                            ) {
                                if (state.isLoadingMore) {
                                    // The spinner is shrunk to 18dp with a thin stroke so it fits
                                    // inside the button.
                                    CircularProgressIndicator(
                                        modifier = Modifier.size(18.dp),
                                        strokeWidth = 2.dp
                                    )
                                } else {
                                    Text("加载更多（${state.page}/${state.lastPage}）")
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

/**
 * Renders a single record as a card. The title falls back from the nested user's username, to the
 * record's own username, to "-".
 */
@Composable
private fun SubAgentCardItem(
    record: SubAgentRecord,
    onClick: () -> Unit
) {
    DataCard(
        title = record.user?.username ?: record.username ?: "-",
        icon = Icons.Filled.Groups,
        onClick = onClick,
        badge = {
            val tone = when (record.status) {
                // NORMAL maps to success and DISABLED to danger. Any other value, including a null
                // status, shows the warning tone.
                SubAgentStatus.NORMAL -> StatusTone.SUCCESS
                SubAgentStatus.DISABLED -> StatusTone.DANGER
                else -> StatusTone.WARNING
            }
            StatusBadge(text = formatStatus(record.status), tone = tone)
        }
    ) {
        // Rate, level and commission are each formatted from nullable fields; a missing level
        // shows "-".
        LabeledRow("佣金比例", formatRate(record.commissionRate))
        LabeledRow("层级", record.level?.toString() ?: "-")
        LabeledRow("累计佣金", MoneyUtil.formatYuan(record.totalCommission))
    }
}

/**
 * Thin wrapper so the card calls a local name; the formatting rule lives in RateUtil.
 */
private fun formatRate(rate: String?): String = RateUtil.formatPercent(rate)

/**
 * The status label text comes from SubAgentStatus, the same type the badge tone is matched
 * against.
 */
private fun formatStatus(status: Int?): String = SubAgentStatus.label(status)
