/*
 * Renders the commission list screen by collecting CommissionViewModel's uiState flow and its
 * one-off events flow, which are shown as snackbars. User actions go back to the model through
 * three entry points: a status chip calls setStatusFilter, while the toolbar button, the pull
 * gesture and the retry actions call refresh, and PaginatedLazyColumn is given loadMore. Each
 * state snapshot picks one of four bodies (loader, error, empty message or card list), and each
 * CommissionRecord is drawn as a card with a status badge.
 */
package com.a7p.agent.feature.commissions

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.outlined.Refresh
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.remember
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle

import com.a7p.core.common.formatDateTime
import com.a7p.core.common.MoneyUtil
import com.a7p.network.dto.CommissionRecord
import com.a7p.ui.component.CursorPageState
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.EmptyContent
import com.a7p.ui.component.ErrorContent
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PaginatedLazyColumn
import com.a7p.ui.component.PullRefresh
import com.a7p.ui.component.StatusBadge
import com.a7p.ui.component.StatusTone
import com.a7p.ui.component.rememberPullRefreshState
import com.a7p.ui.theme.lemonBrand

import kotlinx.coroutines.flow.collectLatest

/**
 * 佣金记录列表。
 *
 * 顶部 FilterChip 按 status 筛选；列表为卡片，支持下拉刷新。
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CommissionScreen(model: CommissionViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the lifecycle is below STARTED and
    // resumes from the latest value, so the screen never redraws in the background.
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so collection starts once when the screen enters composition. collectLatest
    // cancels a still-visible showSnackbar when a newer event arrives, so the newest message
    // replaces the old one instead of queuing behind it.
    LaunchedEffect(Unit) {
        model.events.collectLatest { ev ->
            snackbarHostState.showSnackbar(ev)
        }
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = {
                    Column {
                        Text("\u4f63\u91d1\u8bb0\u5f55", style = MaterialTheme.typography.titleLarge)
                    }
                },
                actions = {
                    IconButton(onClick = { model.refresh() }) {
                        Icon(Icons.Outlined.Refresh, contentDescription = "\u5237\u65b0\u4f63\u91d1")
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
            // Each chip is selected when its value equals state.statusFilter. Tapping a chip only
            // asks the model to change the filter, and the highlight moves once the new state
            // comes back.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.Top,
            ) {
                StatusTab.entries.forEach { t ->
                    FilterChip(
                        selected = state.statusFilter == t.value,
                        onClick = { model.setStatusFilter(t.value) },
                        label = { Text(t.label) },
                    )
                }
            }

            // The indicator follows state.isRefreshing, and pulling calls refresh. weight(1f)
            // gives this area all the height left below the chip row.
            PullRefresh(
                state = rememberPullRefreshState(state.isRefreshing, model::refresh),
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
            ) {
                // Order matters here. Loading and error take over the whole body only while the
                // list is empty, so existing cards stay visible during a refresh or after a failed
                // one, and the empty message appears only when no load or error applies.
                when {
                    state.isLoading && state.items.isEmpty() -> LoadingContent()
                    state.error != null && state.items.isEmpty() -> ErrorContent(
                        message = state.error!!,
                        onRetry = model::refresh,
                    )
                    state.items.isEmpty() -> EmptyContent(message = "\u6ca1\u6709\u4f63\u91d1\u8bb0\u5f55")
                    else -> PaginatedLazyColumn(
                        state = CursorPageState(
                            isLoading = state.isLoading,
                            isLoadingMore = state.isLoadingMore,
                            hasMore = state.hasMore,
                            nextCursor = state.nextCursor,
                        ),
                        isEmpty = state.items.isEmpty(),
                        emptyMessage = "\u6ca1\u6709\u4f63\u91d1\u8bb0\u5f55",
                        onLoadMore = model::loadMore,
                        onRetry = model::refresh,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 16.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Items with an id are keyed by it. A null id falls back to the record's
                        // hashCode.
                        items(items = state.items, key = { it.id ?: it.hashCode() }) { item ->
                            CommissionCardItem(record = item)
                        }
                    }
                }
            }
        }
    }
}

/**
 * 单条佣金卡片：标题为来源用户（优先 nickname，回退 username，均无则 "-"），
 * 右侧为状态角标，正文列出金额、卡密、比例、层级、时间。
 */
@Composable
private fun CommissionCardItem(record: CommissionRecord) {
    DataCard(
        title = record.fromUser?.nickname ?: record.fromUser?.username ?: "-",
        status = {
            CommissionStatusBadge(record.status)
        },
    ) {
        // amountYuan is preferred, and the raw amount is the fallback. Whichever is chosen,
        // possibly null, goes to MoneyUtil.formatYuan.
        LabeledRow("\u91d1\u989d", MoneyUtil.formatYuan(record.amountYuan ?: record.amount), valueColor = lemonBrand.brandText)
        LabeledRow("\u5361\u5bc6", record.license?.licenseKey ?: "-")
        // For example, "7.5" gives "7.50%", while null or non-numeric text gives "0.00%".
        // String.format uses the default locale, so the decimal separator follows the device
        // settings.
        LabeledRow("\u6bd4\u4f8b", formatCommissionRate(record.rate))
        LabeledRow("\u5c42\u7ea7", record.level?.toString() ?: "-")
        LabeledRow("\u65f6\u95f4", record.createdAt.formatDateTime())
    }
}

// CommissionRecord.rate 为 String，格式化为百分比 %.2f%%（例 "10" → "10.00%"）；解析失败回退 0.0。
private fun formatCommissionRate(rate: String?): String =
    "%.2f%%".format(rate?.toDoubleOrNull() ?: 0.0)

/**
 * "settled" maps to the SUCCESS tone and "pending" to WARNING. Any other non-null status is shown
 * as its raw text with NEUTRAL, and a null status shows a fixed fallback label, also NEUTRAL.
 */
@Composable
private fun CommissionStatusBadge(status: String?) {
    val (label, tone) = when (status) {
        "settled" -> "\u5df2\u7ed3\u7b97" to StatusTone.SUCCESS
        "pending" -> "\u5f85\u7ed3\u7b97" to StatusTone.WARNING
        else -> (status ?: "\u672a\u77e5") to StatusTone.NEUTRAL
    }
    StatusBadge(label = label, tone = tone)
}
