/*
 * Shows the agent's wallet from WalletViewModel and reloads it every time the screen resumes.
 * Until data arrives, the body shows either a full-screen error with retry or a spinner. Once data
 * exists, it shows balance and commission cards with buttons to the "recharge", "withdraw" and
 * "finance" routes. When you come back from one of those routes, the screen resumes again, which
 * triggers a fresh load.
 */
package com.a7p.agent.feature.wallet

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Paid
import androidx.compose.material.icons.filled.Wallet
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.core.common.MoneyUtil
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.ErrorContent
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PrimaryButton
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.theme.lemonBrand

/**
 * 我的钱包：余额与佣金概览，入口到充值、提现和财务流水。
 */
@Composable
fun WalletScreen(navController: NavHostController, model: WalletViewModel = hiltViewModel()) {
    val state by model.uiState.collectAsStateWithLifecycle()
    // Reloads on every resume, including the first, so returning from recharge or withdraw shows
    // the new balances.
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) { model.load() }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "我的钱包",
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
    ) { innerPadding ->
        // Local copies, since the delegated state cannot be smart-cast.
        val data = state.data
        val error = state.error
        when {
            // The full-screen error appears only when no data has ever loaded; retry runs the same
            // load as a resume.
            data == null && error != null -> ErrorContent(
                message = error,
                onRetry = model::load,
                modifier = Modifier.fillMaxSize().padding(innerPadding),
            )
            // With no data and no error this shows the spinner, including the first frame before
            // the ON_RESUME load starts.
            data == null -> LoadingContent(Modifier.fillMaxSize().padding(innerPadding))
            else -> Column(
                modifier = Modifier.fillMaxSize().padding(innerPadding).verticalScroll(rememberScrollState()).padding(16.dp),
                verticalArrangement = Arrangement.spacedBy(16.dp),
            ) {
                // A failed reload keeps the earlier balances and shows its message above them.
                if (error != null) {
                    Text(error, color = MaterialTheme.colorScheme.error)
                }
                DataCard(title = "余额", icon = Icons.Filled.Wallet) {
                    // Each row prefers the first value and falls back to the second when it is
                    // null: walletBalance over balance, and the yuan fields over the raw ones
                    // below. Every value goes through MoneyUtil.formatYuan.
                    LabeledRow("钱包余额", MoneyUtil.formatYuan(data.walletBalance ?: data.balance), valueColor = lemonBrand.brandText)
                    LabeledRow("账户余额", MoneyUtil.formatYuan(data.accountBalance))
                    LabeledRow("冻结余额", MoneyUtil.formatYuan(data.frozenBalanceYuan ?: data.frozenBalance))
                }
                DataCard(title = "佣金", icon = Icons.Filled.Paid) {
                    LabeledRow("可用佣金", MoneyUtil.formatYuan(data.availableCommissionYuan ?: data.availableCommission), valueColor = lemonBrand.brandText)
                    LabeledRow("冻结佣金", MoneyUtil.formatYuan(data.frozenCommissionYuan ?: data.frozenCommission))
                    LabeledRow("累计佣金", MoneyUtil.formatYuan(data.totalCommissionYuan ?: data.totalCommission))
                }
                // The route strings must match the destinations registered in the nav graph.
                PrimaryButton(text = "充值", onClick = { navController.navigate("recharge") })
                OutlinedButton(onClick = { navController.navigate("withdraw") }, modifier = Modifier.fillMaxWidth()) {
                    Text("提现")
                }
                OutlinedButton(onClick = { navController.navigate("finance") }, modifier = Modifier.fillMaxWidth()) {
                    Text("财务流水")
                }
            }
        }
    }
}
