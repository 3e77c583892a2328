/*
 * Builds the license-generation form, with every value living in GenerateLicenseViewModel's
 * uiState and every change going back through a model call. Choosing a product narrows the card
 * chips to model.filteredCards. The count and remark fields pass raw text to onCountChange and
 * onRemarkChange, and the source chips set balanceSource to "product" or "wallet". The model
 * derives the shown balance and the estimated cost. Messages arrive in state.error and as snackbar
 * events, and state.result, once set, appears as a card under the button.
 */
package com.a7p.agent.feature.licenses

import androidx.compose.foundation.horizontalScroll
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.FilterChip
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
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PrimaryButton
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.theme.lemonBrand
import kotlinx.coroutines.flow.collectLatest

/**
 * 生成卡密：选产品、卡类型、数量和扣费来源，提交后显示生成数量、总费用和剩余余额。
 */
@Composable
fun GenerateLicenseScreen(
    navController: NavHostController,
    model: GenerateLicenseViewModel = hiltViewModel()
) {
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(Unit) {
        // collectLatest lets a new event replace a snackbar that is still showing.
        model.events.collectLatest { snackbarHostState.showSnackbar(it) }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "生成卡密",
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { innerPadding ->
        if (state.isLoading) {
            // While the initial data loads, only the spinner is drawn. return@Scaffold ends the
            // content lambda, so the form below is not composed at all.
            LoadingContent(modifier = Modifier.fillMaxSize().padding(innerPadding))
            return@Scaffold
        }
        // Padding is applied after verticalScroll, so the 16dp inset sits inside the scrolling
        // content and scrolls with it rather than framing a fixed viewport.
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding)
                .verticalScroll(rememberScrollState())
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            Text("产品", style = MaterialTheme.typography.titleSmall)
            ChipRow {
                // The non-null check stops a product without an id from looking selected while
                // selectedProductId is still null.
                state.products.forEach { p ->
                    FilterChip(
                        selected = p.id != null && state.selectedProductId == p.id,
                        onClick = { model.selectProduct(p.id) },
                        label = { Text(p.name ?: "-") },
                    )
                }
            }

            Text("卡类型", style = MaterialTheme.typography.titleSmall)
            val cards = model.filteredCards
            // With no product chosen, the first hint shows. With a product but no matching cards,
            // the second hint shows and the chip row below stays empty.
            if (state.selectedProductId == null) {
                Text("请先选择产品", color = MaterialTheme.colorScheme.onSurfaceVariant)
            } else if (cards.isEmpty()) {
                Text("该产品没有可用的卡类型", color = MaterialTheme.colorScheme.onSurfaceVariant)
            }
            ChipRow {
                cards.forEach { c ->
                    FilterChip(
                        selected = state.selectedCardId == c.id,
                        onClick = { model.selectCard(c.id) },
                        label = { Text("${c.name ?: "-"} ${MoneyUtil.formatYuan(c.price)}") },
                    )
                }
            }

            // KeyboardType.Number changes only the soft keyboard, not what can be pasted. The
            // field shows state.count, so text appears only as onCountChange stores it.
            OutlinedTextField(
                value = state.count,
                onValueChange = model::onCountChange,
                label = { Text("数量") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
                modifier = Modifier.fillMaxWidth(),
            )

            Text("扣费来源", style = MaterialTheme.typography.titleSmall)
            ChipRow {
                // These two literal strings are the only values this screen writes to
                // balanceSource, and each chip compares against the same literal to show its
                // selection.
                FilterChip(
                    selected = state.balanceSource == "product",
                    onClick = { model.setBalanceSource("product") },
                    label = { Text("产品余额") },
                )
                FilterChip(
                    selected = state.balanceSource == "wallet",
                    onClick = { model.setBalanceSource("wallet") },
                    label = { Text("钱包余额") },
                )
            }
            // A null balance shows as "-" rather than a formatted amount.
            LabeledRow(label = "可用余额", value = model.productBalanceDisplay?.let { MoneyUtil.formatYuan(it) } ?: "-")

            OutlinedTextField(
                value = state.remark,
                onValueChange = model::onRemarkChange,
                label = { Text("备注") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )

            LabeledRow(
                label = "预估费用",
                value = MoneyUtil.formatYuan(model.estimatedCost),
                valueColor = lemonBrand.brandText
            )

            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }

            // Only an in-flight submit disables the button. The screen itself checks neither a
            // chosen product or card nor the count before calling submit.
            PrimaryButton(
                text = "生成",
                onClick = model::submit,
                enabled = !state.isSubmitting,
                loading = state.isSubmitting,
            )

            // The result card stays under the button for as long as state.result is non-null.
            state.result?.let { r ->
                DataCard(title = "生成结果") {
                    LabeledRow(label = "生成数量", value = "${r.count}")
                    LabeledRow(label = "总费用", value = MoneyUtil.formatYuan(r.totalCost), valueColor = lemonBrand.brandText)
                    LabeledRow(label = "剩余余额", value = MoneyUtil.formatYuan(r.balance))
                }
            }
        }
    }
}

/**
 * Each ChipRow call remembers its own scroll state, so scrolling the product chips leaves the card
 * or source chips where they were.
 */
@Composable
private fun ChipRow(content: @Composable () -> Unit) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .horizontalScroll(rememberScrollState()),
        horizontalArrangement = Arrangement.spacedBy(8.dp),
    ) { content() }
}
