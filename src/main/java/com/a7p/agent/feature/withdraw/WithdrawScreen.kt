package com.a7p.agent.feature.withdraw

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.items
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.ExtendedFloatingActionButton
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
import androidx.navigation.NavHostController
import com.a7p.core.common.MoneyUtil
import com.a7p.core.common.formatDateTime
import com.a7p.network.dto.WithdrawalRecord
import com.a7p.ui.component.CursorPageState
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.EmptyContent
import com.a7p.ui.component.EmptyState
import com.a7p.ui.component.ErrorContent
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PaginatedLazyColumn
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.component.StatusBadge
import com.a7p.ui.component.StatusTone
import kotlinx.coroutines.flow.collectLatest

/**
 * 提现记录列表，支持分页；无权限（403）时显示提示。"申请提现" 跳转 `withdraw/create`。
 */
@Composable
fun WithdrawScreen(
    navController: NavHostController,
    model: WithdrawViewModel = hiltViewModel()
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(Unit) {
        model.events.collectLatest { msg -> snackbarHostState.showSnackbar(msg) }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "提现记录",
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("申请提现") },
                icon = { Icon(imageVector = Icons.Filled.Add, contentDescription = null) },
                onClick = { navController.navigate("withdraw/create") }
            )
        }
    ) { innerPadding ->
        val error = state.errorMessage
        val modifier = Modifier.fillMaxSize().padding(innerPadding)
        when {
            state.forbidden -> EmptyState(
                icon = Icons.Filled.Lock,
                title = "无权查看",
                message = "当前账号等级无提现权限",
                modifier = modifier,
            )
            // As in DownlineScreen, every page-1 load (also the reload after a new request) shows the
            // loading view, so the list comes back at its top with the newest record in view.
            state.isLoading -> LoadingContent(modifier)
            error != null && state.records.isEmpty() -> ErrorContent(
                message = error,
                onRetry = { model.load(1) },
                modifier = modifier,
            )
            state.records.isEmpty() -> EmptyContent(message = "没有提现记录", modifier = modifier)
            else -> PaginatedLazyColumn(
                state = CursorPageState(
                    isLoading = state.isLoading,
                    isLoadingMore = state.isLoadingMore,
                    hasMore = state.page < state.lastPage,
                    nextCursor = if (state.page < state.lastPage) (state.page + 1).toString() else null,
                ),
                isEmpty = state.records.isEmpty(),
                emptyMessage = "没有提现记录",
                onLoadMore = model::loadMore,
                onRetry = { model.load(1) },
                modifier = modifier,
                contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 88.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp),
            ) {
                items(items = state.records, key = { it.id ?: it.hashCode() }) { item ->
                    WithdrawCardItem(record = item)
                }
            }
        }
    }
}

/**
 * 单条提现卡片：标题为金额，右侧为审核状态，正文列出收款账号、收款人、驳回原因（如有）、时间。
 */
@Composable
private fun WithdrawCardItem(record: WithdrawalRecord) {
    DataCard(
        title = MoneyUtil.formatYuan(record.amount),
        status = { WithdrawStatusBadge(record.status) },
    ) {
        LabeledRow("支付宝", record.alipayAccount ?: "-")
        if (!record.bankAccount.isNullOrBlank()) LabeledRow("银行卡", record.bankAccount)
        LabeledRow("收款人", record.realName ?: "-")
        if (!record.rejectReason.isNullOrBlank()) LabeledRow("驳回原因", record.rejectReason)
        LabeledRow("时间", record.createdAt.formatDateTime())
    }
}

@Composable
private fun WithdrawStatusBadge(status: String?) {
    val (label, tone) = when (status) {
        "pending" -> "审核中" to StatusTone.WARNING
        "approved" -> "已通过" to StatusTone.INFO
        "paid" -> "已打款" to StatusTone.SUCCESS
        "rejected" -> "已驳回" to StatusTone.DANGER
        else -> (status ?: "未知") to StatusTone.NEUTRAL
    }
    StatusBadge(label = label, tone = tone)
}
