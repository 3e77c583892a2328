/*
 * Shows the agent's sales records through SalesViewModel. The two date fields write into state
 * through setStartDate and setEndDate, but the filter only takes effect when applyDateFilter runs.
 * The top-bar button, the pull gesture and the error retry all call refresh, and the list asks for
 * further pages through loadMore. One-off messages from model.events go to a snackbar. The body
 * picks one view in a fixed order: forbidden, then loading, then error, then empty, then the paged
 * list.
 */
package com.a7p.agent.feature.sales

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.Button
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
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
import com.a7p.core.common.MoneyUtil
import com.a7p.core.common.formatDateTime
import com.a7p.network.dto.AgentSalesRecord
import com.a7p.ui.component.CursorPageState
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.EmptyContent
import com.a7p.ui.component.EmptyState
import com.a7p.ui.component.ErrorContent
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PaginatedLazyColumn
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.component.PullRefresh
import com.a7p.ui.component.StatusBadge
import com.a7p.ui.component.StatusTone
import com.a7p.ui.component.rememberPullRefreshState
import com.a7p.ui.theme.lemonBrand
import kotlinx.coroutines.flow.collectLatest

/**
 * 销售记录。
 *
 * 顶部按起止日期（YYYY-MM-DD，留空不限）筛选，点"查询"生效；列表支持下拉刷新和分页，无权限（403）时显示提示。
 */
@Composable
fun SalesScreen(model: SalesViewModel = hiltViewModel()) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(Unit) {
        // collectLatest cancels the wait on a snackbar that is still showing, so a newer message
        // replaces it.
        model.events.collectLatest { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "销售记录",
                actions = {
                    IconButton(onClick = { model.refresh() }) {
                        Icon(Icons.Outlined.Refresh, contentDescription = "刷新销售记录")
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
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null date shows as an empty field. Text is passed on exactly as typed, and
                // this screen does not check the format.
                OutlinedTextField(
                    value = state.startDate.orEmpty(),
                    onValueChange = model::setStartDate,
                    label = { Text("开始日期") },
                    placeholder = { Text("YYYY-MM-DD") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                OutlinedTextField(
                    value = state.endDate.orEmpty(),
                    onValueChange = model::setEndDate,
                    label = { Text("结束日期") },
                    placeholder = { Text("YYYY-MM-DD") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                // Disabled while isLoading, so a new query cannot start while a load is running.
                Button(onClick = model::applyDateFilter, enabled = !state.isLoading) { Text("查询") }
            }

            // A failed reload keeps the earlier records and shows its message above them.
            val error = state.error
            // The inline message appears only when records are on screen. With an empty list, the
            // ErrorContent below shows the same message, so it never appears twice.
            if (error != null && state.records.isNotEmpty()) {
                Text(error, color = MaterialTheme.colorScheme.error, modifier = Modifier.padding(horizontal = 16.dp))
            }
            // weight(1f) gives the refresh area the height left below the filter row. The pull
            // indicator follows isRefreshing, and the pull gesture calls refresh.
            PullRefresh(
                state = rememberPullRefreshState(state.isRefreshing, model::refresh),
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
            ) {
                // As in CommissionScreen, the full-screen loading and error views appear only while
                // the list is empty; a 403 replaces everything with the forbidden view.
                when {
                    // Checked first, so a 403 replaces the list even when earlier records are
                    // loaded.
                    state.forbidden -> EmptyState(
                        icon = Icons.Filled.Lock,
                        title = "无权查看",
                        message = "当前账号无权查看销售记录",
                        modifier = Modifier.fillMaxSize(),
                    )
                    // The full-screen spinner appears only with no records; a reload with records
                    // keeps the list on screen.
                    state.isLoading && state.records.isEmpty() -> LoadingContent()
                    error != null && state.records.isEmpty() -> ErrorContent(
                        message = error,
                        onRetry = model::refresh,
                    )
                    // An empty result from a successful load shows the empty view. Otherwise,
                    // paging assumes more pages while page < lastPage and uses page + 1 as the
                    // next cursor; for example, page 2 of 5 gives "3", and the last page gives
                    // null.
                    state.records.isEmpty() -> EmptyContent(message = "没有销售记录")
                    else -> PaginatedLazyColumn(
                        state = CursorPageState(
                            isLoading = state.isLoading,
                            isLoadingMore = state.isLoadingMore,
                            hasMore = state.page < state.lastPage,
                            nextCursor = if (state.page < state.lastPage) (state.page + 1).toString() else null,
                        ),
                        isEmpty = state.records.isEmpty(),
                        emptyMessage = "没有销售记录",
                        onLoadMore = model::loadMore,
                        onRetry = model::refresh,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Records are keyed by id so their items stay stable as pages are added. A
                        // record with no id falls back to its hashCode.
                        items(items = state.records, key = { it.id ?: it.hashCode() }) { item ->
                            SalesCardItem(record = item)
                        }
                    }
                }
            }
        }
    }
}

/**
 * 单条销售卡片：标题为产品名，右侧为结算状态，正文列出金额、卡密、购买用户、时间。
 */
@Composable
private fun SalesCardItem(record: AgentSalesRecord) {
    // If the license or product is missing, the title shows "-".
    DataCard(
        title = record.license?.product?.name ?: "-",
        status = { SalesStatusBadge(record.status) },
    ) {
        // Uses the yuan amount field when present and otherwise falls back to amount; both go
        // through MoneyUtil.formatYuan.
        LabeledRow("金额", MoneyUtil.formatYuan(record.amountYuan ?: record.amount), valueColor = lemonBrand.brandText)
        LabeledRow("卡密", record.license?.licenseKey ?: "-")
        LabeledRow("用户", record.fromUser?.username ?: "-")
        LabeledRow("时间", record.createdAt.formatDateTime())
    }
}

@Composable
private fun SalesStatusBadge(status: String?) {
    // "settled" maps to the success tone and "pending" to the warning tone. Any other status is
    // shown as its raw text in the neutral tone, so "refunded" appears as "refunded". A null
    // status uses the unknown label.
    val (label, tone) = when (status) {
        "settled" -> "已结算" to StatusTone.SUCCESS
        "pending" -> "待结算" to StatusTone.WARNING
        else -> (status ?: "未知") to StatusTone.NEUTRAL
    }
    StatusBadge(label = label, tone = tone)
}
