/*
 * Lists the agent's licenses with keyword search, status and product filters, pull-to-refresh and
 * paging, with all state held in LicensesViewModel. Typing only stores the keyword; the search
 * runs from the keyboard action or the button, while chip taps call the filter setters directly.
 * Navigation goes through the root controller to the card-price, generate and detail routes. The
 * detail route also receives the tapped item through the saved-state handle.
 */
package com.a7p.agent.feature.licenses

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
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Key
import androidx.compose.material.icons.filled.Lock
import androidx.compose.material3.Button
import androidx.compose.material3.ExtendedFloatingActionButton
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LifecycleEventEffect
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.core.common.MoneyUtil
import com.a7p.core.common.formatDateTime
import com.a7p.network.dto.AgentLicenseItem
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
import com.a7p.ui.component.rememberPullRefreshState
import com.a7p.ui.theme.lemonBrand
import kotlinx.coroutines.flow.collectLatest

/**
 * 卡密列表。
 *
 * 按状态、产品筛选，按关键字搜索；点击卡片进入 `licenses/detail/{id}`，
 * 右下角「生成卡密」进入 `licenses/generate`，顶栏「下级定价」进入 `licenses/card_price`。
 */
@Composable
fun LicensesScreen(
    rootNavController: NavHostController,
    model: LicensesViewModel = hiltViewModel()
) {
    // State is collected only while the screen is at least STARTED.
    val state by model.uiState.collectAsStateWithLifecycle()
    val snackbarHostState = remember { SnackbarHostState() }

    LaunchedEffect(Unit) {
        // collectLatest lets a new event replace a snackbar that is still showing.
        model.events.collectLatest { snackbarHostState.showSnackbar(it) }
    }
    // The first resume is covered by the ViewModel's own load; later ones (back from detail or
    // generate) reload, so a changed or deleted license shows its current state. The flag is
    // saveable because this screen leaves composition while a root route is shown on top.
    var resumedOnce by rememberSaveable { mutableStateOf(false) }
    LifecycleEventEffect(Lifecycle.Event.ON_RESUME) {
        // A configuration change restores the flag as true, so the resume after a rotation also
        // calls refresh.
        if (resumedOnce) model.refresh() else resumedOnce = true
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "卡密管理",
                actions = {
                    // Shown to every agent: the server refuses a level-2 agent, which gets the forbidden view there.
                    TextButton(onClick = { rootNavController.navigate("licenses/card_price") }) {
                        Text("下级定价")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
        floatingActionButton = {
            ExtendedFloatingActionButton(
                text = { Text("生成卡密") },
                icon = { Icon(imageVector = Icons.Filled.Add, contentDescription = null) },
                onClick = { rootNavController.navigate("licenses/generate") }
            )
        }
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
        ) {
            // The search field takes whatever width the button leaves, through weight(1f).
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(horizontal = 16.dp, vertical = 8.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // Typing only records the keyword through setKeyword. The keyboard's Search action
                // and the button beside the field both call search, so typing alone never reloads
                // the list.
                OutlinedTextField(
                    value = state.keyword,
                    onValueChange = model::setKeyword,
                    label = { Text("搜索卡密") },
                    singleLine = true,
                    keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                    keyboardActions = KeyboardActions(onSearch = { model.search() }),
                    modifier = Modifier.weight(1f),
                )
                Button(onClick = model::search) { Text("搜索") }
            }
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .horizontalScroll(rememberScrollState())
                    .padding(horizontal = 16.dp),
                horizontalArrangement = Arrangement.spacedBy(8.dp),
            ) {
                // A chip is highlighted when its value equals statusFilter, and tapping it hands
                // that value to setStatusFilter.
                LicenseStatusTab.entries.forEach { t ->
                    FilterChip(
                        selected = state.statusFilter == t.value,
                        onClick = { model.setStatusFilter(t.value) },
                        label = { Text(t.label) },
                    )
                }
            }
            // The product row is left out until products are loaded, so an empty row never takes
            // space.
            if (state.products.isNotEmpty()) {
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .horizontalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp),
                    horizontalArrangement = Arrangement.spacedBy(8.dp),
                ) {
                    // The 全部产品 chip stands for a null filter. The non-null check on the product
                    // chips keeps a product with no id from lighting up at the same time.
                    FilterChip(
                        selected = state.productFilter == null,
                        onClick = { model.setProductFilter(null) },
                        label = { Text("全部产品") },
                    )
                    state.products.forEach { p ->
                        FilterChip(
                            selected = p.id != null && state.productFilter == p.id,
                            onClick = { model.setProductFilter(p.id) },
                            label = { Text(p.name ?: "-") },
                        )
                    }
                }
            }

            // The list area takes the height left under the search and chip rows. The pull gesture
            // and every retry call refresh.
            PullRefresh(
                state = rememberPullRefreshState(state.isRefreshing, model::refresh),
                modifier = Modifier
                    .fillMaxSize()
                    .weight(1f),
            ) {
                // As in CommissionScreen, the full-screen loading and error views appear only while
                // the list is empty; a 403 replaces everything with the forbidden view.
                val error = state.error
                when {
                    state.forbidden -> EmptyState(
                        icon = Icons.Filled.Lock,
                        title = "无权查看",
                        message = "当前账号无权查看卡密",
                        modifier = Modifier.fillMaxSize(),
                    )
                    state.isLoading && state.records.isEmpty() -> LoadingContent()
                    error != null && state.records.isEmpty() -> ErrorContent(
                        message = error,
                        onRetry = model::refresh,
                    )
                    // Past this branch, the current page number becomes the cursor. Page 1 of 3
                    // gives hasMore true and nextCursor "2"; page 3 of 3 gives null. The 88dp
                    // bottom padding lets the last card scroll clear of the floating 生成卡密 button.
                    state.records.isEmpty() -> EmptyContent(message = "没有卡密")
                    else -> PaginatedLazyColumn(
                        state = CursorPageState(
                            isLoading = state.isLoading,
                            isLoadingMore = state.isLoadingMore,
                            hasMore = state.page < state.lastPage,
                            nextCursor = if (state.page < state.lastPage) (state.page + 1).toString() else null,
                        ),
                        isEmpty = state.records.isEmpty(),
                        emptyMessage = "没有卡密",
                        onLoadMore = model::loadMore,
                        onRetry = model::refresh,
                        modifier = Modifier.fillMaxSize(),
                        contentPadding = PaddingValues(start = 16.dp, end = 16.dp, top = 4.dp, bottom = 88.dp),
                        verticalArrangement = Arrangement.spacedBy(12.dp),
                    ) {
                        // Keys are license ids. In the click handler the item is stored before
                        // navigate is called, because after navigate currentBackStackEntry is the
                        // new detail entry. The item must be a type SavedStateHandle can store,
                        // such as a Parcelable.
                        items(items = state.records, key = { it.id }) { item ->
                            LicenseCardItem(
                                item = item,
                                onClick = {
                                    // LicenseDetailScreen reads the item from its previous entry.
                                    rootNavController.currentBackStackEntry?.savedStateHandle?.set("license", item)
                                    rootNavController.navigate("licenses/detail/${item.id}")
                                }
                            )
                        }
                    }
                }
            }
        }
    }
}

/**
 * Tapping anywhere on the card runs onClick, which carries the detail navigation set up in the
 * list.
 */
@Composable
private fun LicenseCardItem(item: AgentLicenseItem, onClick: () -> Unit) {
    DataCard(
        title = item.licenseKey ?: "-",
        icon = Icons.Filled.Key,
        onClick = onClick,
        status = { LicenseStatusBadge(item.status) },
    ) {
        LabeledRow("产品", item.product?.name ?: "-")
        // The card type's name wins; failing that, the raw type string is shown, and then "-".
        LabeledRow("类型", item.cardType?.name ?: item.type ?: "-")
        LabeledRow("售价", MoneyUtil.formatYuan(item.price), valueColor = lemonBrand.brandText)
        LabeledRow("创建时间", item.createdAt.formatDateTime())
    }
}
