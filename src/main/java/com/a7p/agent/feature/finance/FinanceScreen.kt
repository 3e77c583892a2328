/*
 * Shows the agent's finance records as a filterable, pull-to-refresh, paged card list driven
 * entirely by FinanceViewModel. The screen reads uiState and sends each user action back to the
 * model. Chip taps go to setTypeFilter, the pull gesture and the top-bar button go to refresh, and
 * reaching the end of the list goes to loadMore. One-off messages arrive through model.events and
 * are shown as snackbars. Filter chips and card titles both draw on FinanceTypeTab, so a record's
 * type is labelled with the same text as its chip.
 */
package com.a7p.agent.feature.finance

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.a7p.core.common.MoneyUtil
import com.a7p.core.common.formatDateTime
import com.a7p.network.dto.AgentFinanceRecord
import com.a7p.ui.component.CursorPageState
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.EmptyContent
import com.a7p.ui.component.ErrorContent
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PaginatedLazyColumn
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.component.PullRefresh
import com.a7p.ui.component.rememberPullRefreshState
import com.a7p.ui.theme.lemonBrand
import kotlinx.coroutines.flow.collectLatest

/**
 * 财务流水。
 *
 * 顶部 FilterChip 按 type 筛选；列表为卡片，支持下拉刷新和分页。
 */
@Composable
fun FinanceScreen(model: FinanceViewModel = hiltViewModel()) {
    // State is collected only while the screen's lifecycle is at least STARTED.
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, the collector starts once each time the screen enters composition.
    // collectLatest cancels a snackbar that is still showing when the next event arrives, so the
    // newest message replaces it rather than waiting behind it.
    LaunchedEffect(Unit) {
        model.events.collectLatest { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "财务流水",
                actions = {
                    IconButton(onClick = { model.refresh() }) {
                        Icon(Icons.Outlined.Refresh, contentDescription = "刷新流水")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // Seven chips do not fit a phone's width, so the row scrolls sideways.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip is highlighted when its value equals typeFilter. Tapping a chip passes
                // its value to setTypeFilter, and that value's type allows null.
                FinanceTypeTab.entries.forEach { t ->
                    FilterChip(
                        selected = state.typeFilter == t.value,
                        onClick = { model.setTypeFilter(t.value) },
                        label = { Text(t.label) },
                    )
                }
            }

            // weight(1f) gives the refresh area all the height left under the chip row. The same
            // refresh callback serves the pull gesture, the top-bar button and the error view's
            // retry.
            PullRefresh(
                state = rememberPullRefreshState(state.isRefreshing, model::refresh),
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
            ) {
                // As in CommissionScreen, the full-screen loading and error views appear only while
                // the list is empty.
                val error = state.error
                // The branches are tried in order. Once any record is present only the last branch
                // matches, so a reload or a failed page keeps the existing cards on screen.
                when {
                    state.isLoading && state.records.isEmpty() -> LoadingContent()
                    error != null && state.records.isEmpty() -> ErrorContent(
                        message = error,
                        onRetry = model::refresh,
                    )
                    // Past this branch the list is shown, and its page numbers are turned into the
                    // cursor form PaginatedLazyColumn takes. On page 2 with lastPage 5, hasMore is
                    // true and nextCursor is "3". On page 5 of 5, hasMore is false and nextCursor
                    // is null.
                    state.records.isEmpty() -> EmptyContent(message = "没有财务流水")
                    else -> PaginatedLazyColumn(
                        state = CursorPageState(
                            isLoading = state.isLoading,
                            isLoadingMore = state.isLoadingMore,
                            hasMore = state.page < state.lastPage,
                            nextCursor = if (state.page < state.lastPage) (state.page + 1).toString() else null,
                        ),
                        isEmpty = state.records.isEmpty(),
                        emptyMessage = "没有财务流水",
                        onLoadMore = model::loadMore,
                        onRetry = model::refresh,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // A record without an id uses its hashCode() as the item key.
                        items(items = state.records, key = { it.id ?: it.hashCode() }) { item ->
                            FinanceCardItem(record = item)
                        }
                    }
                }
            }
        }
    }
}

/**
 * 单条流水卡片：标题为类型名（未知类型显示原值），正文列出金额、变动后余额、备注、时间。
 */
@Composable
private fun FinanceCardItem(record: AgentFinanceRecord) {
    // A null type titles the card "-". Amount and balance both go through MoneyUtil.formatYuan,
    // and only the amount takes the brand colour.
    DataCard(title = financeTypeLabel(record.type)) {
        LabeledRow("金额", MoneyUtil.formatYuan(record.amount), valueColor = lemonBrand.brandText)
        LabeledRow("余额", MoneyUtil.formatYuan(record.balanceAfter))
        // A null, empty or whitespace-only remark leaves the row out instead of showing an empty
        // value.
        if (!record.remark.isNullOrBlank()) LabeledRow("备注", record.remark)
        LabeledRow("时间", record.createdAt.formatDateTime())
    }
}

/**
 * The non-null check keeps a tab whose value is null from matching a record whose type is also
 * null. A type that no tab lists, say "x", falls through and shows as "x". A null type finds no
 * tab, has no raw string to fall back to, and ends at "-".
 */
private fun financeTypeLabel(type: String?): String =
    FinanceTypeTab.entries.firstOrNull { it.value != null && it.value == type }?.label ?: type ?: "-"
