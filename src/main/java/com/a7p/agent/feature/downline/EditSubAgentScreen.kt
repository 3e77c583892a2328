/*
 * Shows a full loading page until the ViewModel reports loaded, then the edit form. Each field's
 * change callback and the save and reload actions are separate helper objects remembered per
 * ViewModel, so recomposition keeps passing the same instances. The form sits in pull-to-refresh
 * driven by isLoading, Done on the last field triggers saveAction, and the ViewModel's events go
 * to EditSubAgentEventHandler with the snackbar host and nav controller.
 */
package com.a7p.agent.feature.downline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.RadioButton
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
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.core.common.SubAgentStatus
import com.a7p.ui.component.LoadingContent
import com.a7p.ui.component.PrimaryTopBar
import com.a7p.ui.component.PullRefresh
import com.a7p.ui.component.rememberPullRefreshState

/**
 * 编辑下级：昵称、手机号、邮箱、佣金比例、折扣率和状态，详情预填；下拉重新加载详情。
 * 保存成功后提示、刷新下级列表并返回；"修改密码" 跳转 `downline/edit/password/{id}`。
 */
@Composable
fun EditSubAgentScreen(
    navController: NavHostController,
    userId: Long,
    viewModel: EditSubAgentViewModel = hiltViewModel()
) {
    // Kept as a State as well as delegated below: the State object itself goes to
    // EditSubAgentTopBarAction, while state gives the body plain property reads.
    val uiState = viewModel.uiState.collectAsStateWithLifecycle()
    val state by uiState
    val snackbarHostState = remember { SnackbarHostState() }
    // Each remember is keyed on the objects its helper wraps, so a helper is rebuilt only when one
    // of those changes.
    val navigationIcon = remember(navController) { EditSubAgentNavigationIcon(navController) }
    val topBarAction = remember(viewModel, uiState) { EditSubAgentTopBarAction(viewModel, uiState) }
    val eventHandler = remember(snackbarHostState, navController) { EditSubAgentEventHandler(snackbarHostState, navController) }
    val onPenNameChange = remember(viewModel) { PenNameChangeHandler(viewModel) }
    val onPhoneChange = remember(viewModel) { PhoneChangeHandler(viewModel) }
    val onEmailChange = remember(viewModel) { EmailChangeHandler(viewModel) }
    val onCommissionRateChange = remember(viewModel) { CommissionRateChangeHandler(viewModel) }
    val onDiscountRateChange = remember(viewModel) { DiscountRateChangeHandler(viewModel) }
    val saveAction = remember(viewModel) { SaveAction(viewModel) }
    val loadDetailAction = remember(viewModel) { LoadDetailAction(viewModel) }

    // Started once for this composition; every event goes through eventHandler, so snackbar and
    // navigation handling stay outside this function.
    LaunchedEffect(Unit) {
        viewModel.events.collect { eventHandler(it) }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "编辑下级",
                navigationIcon = { navigationIcon() },
                actions = { with(topBarAction) { invoke() } },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        if (!state.loaded) {
            // Shown while loaded is false; once it is true, isLoading only drives the pull
            // indicator over the form.
            LoadingContent(Modifier.fillMaxSize().padding(padding))
        } else {
            // Pulling calls loadDetailAction, the same remembered instance on every recomposition.
            PullRefresh(
                state = rememberPullRefreshState(refreshing = state.isLoading, onRefresh = loadDetailAction),
                modifier = Modifier.fillMaxSize().padding(padding),
            ) {
                // Padding comes after verticalScroll, so the 16dp margin lies inside the scrolled
                // area and moves with the fields.
                Column(
                    modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
                    verticalArrangement = Arrangement.spacedBy(12.dp),
                ) {
                    // Each field is a controlled input: the text shown is the state value, and its
                    // handler writes every edit back.
                    OutlinedTextField(
                        value = state.penName,
                        onValueChange = onPenNameChange,
                        label = { Text("昵称") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = state.phone,
                        onValueChange = onPhoneChange,
                        label = { Text("手机号") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Phone),
                        modifier = Modifier.fillMaxWidth(),
                    )
                    OutlinedTextField(
                        value = state.email,
                        onValueChange = onEmailChange,
                        label = { Text("邮箱") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Rates are held as raw percent text; no keyboard type is set here, so the
                    // default text keyboard appears.
                    OutlinedTextField(
                        value = state.commissionRateText,
                        onValueChange = onCommissionRateChange,
                        label = { Text("佣金比例(%)") },
                        singleLine = true,
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // As the last field, its Done key runs saveAction directly.
                    OutlinedTextField(
                        value = state.discountRateText,
                        onValueChange = onDiscountRateChange,
                        label = { Text("折扣率(%)") },
                        singleLine = true,
                        keyboardOptions = KeyboardOptions(imeAction = ImeAction.Done),
                        keyboardActions = KeyboardActions(onDone = { saveAction() }),
                        modifier = Modifier.fillMaxWidth(),
                    )
                    // Two radio buttons for NORMAL and DISABLED; a status other than these leaves
                    // both unselected.
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        Text("状态", style = MaterialTheme.typography.bodyMedium)
                        listOf(SubAgentStatus.NORMAL, SubAgentStatus.DISABLED).forEach { status ->
                            RadioButton(selected = state.status == status, onClick = { viewModel.onStatusChange(status) })
                            Text(SubAgentStatus.label(status))
                        }
                    }
                    // Sits under the status row and above the password button.
                    state.errorMessage?.let {
                        Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium)
                    }
                    // Navigates with this screen's userId, leaving the edit screen on the back
                    // stack below; the password screen's ViewModel reads the id from this route.
                    OutlinedButton(
                        onClick = { navController.navigate("downline/edit/password/$userId") },
                        modifier = Modifier.fillMaxWidth(),
                    ) { Text("修改密码") }
                }
            }
        }
    }
}
