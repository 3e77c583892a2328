/*
 * Lets an agent see each card type's own price and edit the price charged to sub-agents, with all
 * state held in CardPriceViewModel. Each keystroke is cleaned by CardPriceViewModel.sanitizePrice
 * and stored by onPriceChange in the edited map under the card's id. The fields show those edits
 * in place of the loaded agentPrice. The Save button calls save, and results come back as uiState
 * changes and snackbar events.
 */
package com.a7p.agent.feature.licenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.Lock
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.core.common.MoneyUtil
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.EmptyContent
import com.a7p.ui.component.EmptyState
import com.a7p.ui.component.ErrorContent
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PrimaryButton
import com.a7p.ui.component.PrimaryTopBar
import kotlinx.coroutines.flow.collectLatest

/**
 * 下级定价：每种卡类型显示自己的价格，并可修改下级代理的拿货价，保存后重新加载。
 */
@Composable
fun CardPriceScreen(
    navController: NavHostController,
    model: CardPriceViewModel = hiltViewModel()
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    // Runs once per entry into composition. collectLatest lets a new event cut short a snackbar
    // that is still showing.
    LaunchedEffect(Unit) {
        model.events.collectLatest { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "下级定价",
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        val error = state.error
        // Every branch shares this one modifier, so each view fills the space inside the
        // scaffold's bars.
        val modifier = Modifier.fillMaxSize().padding(innerPadding)
        when {
            // Checked first, so the forbidden view wins over the loading, error and list branches.
            state.forbidden -> EmptyState(
                icon = Icons.Filled.Lock,
                title = "无权设置",
                message = "当前账号无权设置下级定价",
                modifier = modifier,
            )
            state.isLoading && state.prices.isEmpty() -> LoadingContent(modifier = modifier)
            // Retry calls load here. The full-screen error appears only while no prices are
            // loaded; once prices exist, the same error shows as text above Save instead.
            error != null && state.prices.isEmpty() -> ErrorContent(
                message = error,
                onRetry = model::load,
                modifier = modifier,
            )
            state.prices.isEmpty() -> EmptyContent(message = "没有卡类型", modifier = modifier)
            else -> Column(modifier = modifier) {
                // weight(1f) lets the list take the height left after the Save area, so that area
                // stays pinned at the bottom instead of scrolling away.
                LazyColumn(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                    contentPadding = PaddingValues(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    items(items = state.prices, key = { it.id }) { price ->
                        DataCard(title = price.name ?: "-") {
                            LabeledRow(label = "我的价格", value = MoneyUtil.formatYuan(price.devPrice))
                            // Any entry in edited, even an empty string, takes precedence over the
                            // loaded agentPrice. A cleared field therefore stays empty instead of
                            // snapping back to the saved value.
                            OutlinedTextField(
                                value = state.edited[price.id] ?: price.agentPrice,
                                onValueChange = { model.onPriceChange(price.id, CardPriceViewModel.sanitizePrice(it)) },
                                label = { Text("下级价格") },
                                singleLine = true,
                                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                }
                Column(
                    modifier = Modifier.padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
                    // Enabled only when hasChanges reports edits and no save is in flight, which
                    // also blocks a second tap while saving.
                    PrimaryButton(
                        text = "保存",
                        onClick = model::save,
                        enabled = model.hasChanges && !state.isSaving,
                        loading = state.isSaving,
                    )
                }
            }
        }
    }
}
