/*
 * Shows one agent license handed over by the previous screen (key, product, prices, usage and
 * timestamps) and lets the user copy the key, change its status or delete it. The item itself is
 * read from the previous back-stack entry's saved state, while status changes and deletion go
 * through LicenseDetailViewModel using the licenseId argument. A local status copy drives the
 * badge and the menu choices, and it is overwritten when the view model's UI state reports a
 * changed status. Messages from the view model's event stream appear in a snackbar, and a deleted
 * flag in its state pops this screen.
 */
package com.a7p.agent.feature.licenses

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material.icons.filled.ContentCopy
import androidx.compose.material.icons.filled.MoreVert
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.SnackbarHost
import androidx.compose.material3.SnackbarHostState
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalClipboardManager
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.core.common.MoneyUtil
import com.a7p.core.common.formatDateTime
import com.a7p.network.dto.AgentLicenseItem
import com.a7p.ui.component.DataCard
import com.a7p.ui.component.EmptyState
import com.a7p.ui.component.LabeledRow
import com.a7p.ui.theme.lemonBrand
import kotlinx.coroutines.flow.collectLatest

/**
 * licenseId defaults to 0 and is passed as given to every updateStatus and delete call; the
 * displayed item is looked up separately from navigation state.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LicenseDetailScreen(
    rootNavController: NavHostController,
    licenseId: Long = 0L,
    viewModel: LicenseDetailViewModel = hiltViewModel()
) {
    // Lifecycle-aware collection pauses while the screen is below STARTED, so state changes during
    // that time are seen only as the latest value on return.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    val snackbarHost = remember { SnackbarHostState() }
    val clipboard = LocalClipboardManager.current

    // The list screen hands the selected item over through its saved state handle.
    val license: AgentLicenseItem? = rootNavController.previousBackStackEntry
        ?.savedStateHandle
        ?.get<AgentLicenseItem>("license")

    // Keyed on the item's status, so the local copy resets if a different status arrives with the
    // item; with no item it starts at 0, but no menu is shown then.
    var localStatus by remember(license?.status) { mutableStateOf(license?.status ?: 0) }
    var menuExpanded by remember { mutableStateOf(false) }
    var showDeleteConfirm by remember { mutableStateOf(false) }

    // Keyed on Unit, so one collector lives as long as this screen is composed; collectLatest
    // cancels a snackbar still showing when the next message arrives.
    LaunchedEffect(Unit) {
        viewModel.events.collectLatest { snackbarHost.showSnackbar(it) }
    }
    // Re-runs only when newStatus changes value, so a second report of the same status does not
    // trigger another refresh message.
    LaunchedEffect(state.newStatus) {
        // The guard on statusChanged keeps the initial composition, and any newStatus change
        // without a status change, from touching localStatus or posting a message.
        if (state.statusChanged) {
            state.newStatus?.let { localStatus = it }
            viewModel.notify("已刷新")
        }
    }
    // Runs once deleted turns true, leaving the screen after a successful delete; the initial
    // false run does nothing.
    LaunchedEffect(state.deleted) {
        if (state.deleted) rootNavController.popBackStack()
    }

    Scaffold(
        topBar = {
            TopAppBar(
                title = { Text("卡密详情") },
                navigationIcon = {
                    IconButton(onClick = { rootNavController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
                actions = {
                    license?.let {
                        // The Box gives the dropdown an anchor, so it opens at the overflow
                        // button.
                        Box {
                            IconButton(onClick = { menuExpanded = true }) {
                                Icon(Icons.Filled.MoreVert, contentDescription = "更多")
                            }
                            DropdownMenu(
                                expanded = menuExpanded,
                                onDismissRequest = { menuExpanded = false }
                            ) {
                                // Shown for every status except 2, and sends 2 for this licenseId.
                                if (localStatus != 2) {
                                    DropdownMenuItem(
                                        text = { Text("禁用") },
                                        onClick = {
                                            menuExpanded = false
                                            viewModel.updateStatus(licenseId, 2)
                                        }
                                    )
                                }
                                // Shown only when the status is neither 0 nor 1, and sends 0; for
                                // status 2 both this item and delete appear, for 0 or 1 the first
                                // item and delete.
                                if (localStatus != 0 && localStatus != 1) {
                                    DropdownMenuItem(
                                        text = { Text("解禁") },
                                        onClick = {
                                            menuExpanded = false
                                            viewModel.updateStatus(licenseId, 0)
                                        }
                                    )
                                }
                                // Delete is always offered, but it only opens the confirmation
                                // dialog; the request is sent from the dialog.
                                DropdownMenuItem(
                                    text = { Text("删除") },
                                    onClick = {
                                        menuExpanded = false
                                        showDeleteConfirm = true
                                    }
                                )
                            }
                        }
                    }
                }
            )
        },
        snackbarHost = { SnackbarHost(snackbarHost) }
    ) { padding ->
        if (license == null) {
            // Reached when the saved state has no item under "license", for example after the
            // previous entry was removed; the top bar then shows no menu.
            EmptyState(
                icon = Icons.Filled.ContentCopy,
                title = "卡密信息缺失",
                subtitle = "请返回列表重新进入",
                modifier = Modifier.fillMaxSize().padding(padding)
            )
            // Ends the content lambda early, so the detail column below can treat license as
            // non-null.
            return@Scaffold
        }

        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp)
        ) {
            // Errors from the view model appear above the cards without hiding the license data.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error) }
            DataCard(
                title = "卡号",
                extra = { LicenseStatusBadge(localStatus) }
            ) {
                Row(
                    modifier = Modifier.fillMaxWidth(),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.SpaceBetween
                ) {
                    // The weight lets a long key take the free width and wrap, keeping the copy
                    // button in the row.
                    Text(
                        license.licenseKey ?: "-",
                        style = MaterialTheme.typography.titleLarge,
                        fontWeight = FontWeight.Bold,
                        modifier = Modifier.weight(1f)
                    )
                    // A missing key copies an empty string, and the "copied" message is still
                    // shown.
                    IconButton(onClick = {
                        clipboard.setText(AnnotatedString(license.licenseKey ?: ""))
                        viewModel.notify("已复制卡号")
                    }) {
                        Icon(Icons.Filled.ContentCopy, contentDescription = "复制")
                    }
                }
            }

            DataCard(title = "卡密信息") {
                LabeledRow(label = "类型", value = license.type ?: "-")
                LabeledRow(label = "产品", value = license.product?.name ?: "-")
                // Zero or negative durations show as "-", so 30 shows "30 天" and 0 shows "-".
                LabeledRow(
                    label = "时长",
                    value = if (license.durationDays > 0) "${license.durationDays} 天" else "-"
                )
                LabeledRow(
                    label = "售价",
                    value = MoneyUtil.formatYuan(license.price),
                    valueColor = lemonBrand.brandText
                )
                LabeledRow(
                    label = "代理成本",
                    value = MoneyUtil.formatYuan(license.costPrice)
                )
                LabeledRow(label = "已使用次数", value = "${license.usedCount}")
                LabeledRow(label = "激活时间", value = formatDateTime(license.activatedAt))
                LabeledRow(label = "过期时间", value = formatDateTime(license.expiredAt))
                LabeledRow(label = "创建时间", value = formatDateTime(license.createdAt))
                // Blank remarks are skipped entirely; the null check also lets remark be passed as
                // a non-null value.
                if (!license.remark.isNullOrBlank()) {
                    LabeledRow(label = "备注", value = license.remark)
                }
            }
        }
    }

    // The dialog is placed after the Scaffold, so it draws over the whole screen; cancel, dismiss
    // and confirm all hide it first, and only confirm calls delete.
    if (showDeleteConfirm) {
        AlertDialog(
            onDismissRequest = { showDeleteConfirm = false },
            title = { Text("删除卡密") },
            text = { Text("确定要删除该卡密吗？") },
            confirmButton = {
                TextButton(onClick = {
                    showDeleteConfirm = false
                    viewModel.delete(licenseId)
                }) { Text("删除") }
            },
            dismissButton = {
                TextButton(onClick = { showDeleteConfirm = false }) { Text("取消") }
            }
        )
    }
}
