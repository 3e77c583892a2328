/*
 * Binds the create form to CreateSubAgentViewModel: each field writes through its change handler,
 * the button runs submit, and a Success event from the ViewModel's event flow triggers the list
 * refresh and the pop. Validation happens in the ViewModel, whose error text appears above the
 * button. Only the button follows isLoading; the fields stay editable during a request.
 */
package com.a7p.agent.feature.downline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.ui.component.PrimaryButton
import com.a7p.ui.component.PrimaryTopBar

/**
 * 新增下级：用户名、邮箱（选填）、密码、佣金比例（百分数）。成功后刷新下级列表并返回。
 */
@Composable
fun CreateSubAgentScreen(
    navController: NavHostController,
    viewModel: CreateSubAgentViewModel = hiltViewModel()
) {
    // Form values live in the ViewModel, so they survive configuration changes; this only collects
    // them with lifecycle awareness.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Started once; events has no replay, so a Success emitted while nothing is collecting is not
    // delivered later.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                CreateSubAgentEvent.Success -> {
                    // Requested before popping; the bus has no replay, so only a collector already
                    // active at this moment receives the signal.
                    DownlineRefreshBus.request()
                    navController.popBackStack()
                }
            }
        }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "新增下级",
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Required; submit trims it before sending.
            OutlinedTextField(
                value = state.username,
                onValueChange = viewModel::onUsernameChange,
                label = { Text("用户名") },
                singleLine = true,
                modifier = Modifier.fillMaxWidth(),
            )
            // Optional: blank is sent as null, and anything else must match the email regex after
            // trimming.
            OutlinedTextField(
                value = state.email,
                onValueChange = viewModel::onEmailChange,
                label = { Text("邮箱（选填）") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Email),
                modifier = Modifier.fillMaxWidth(),
            )
            // Sent exactly as typed, without trimming; only a blank value is rejected.
            OutlinedTextField(
                value = state.password,
                onValueChange = viewModel::onPasswordChange,
                label = { Text("密码") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            // Kept as raw text; at submit a null result from RateUtil.parsePercent blocks the
            // request with an error. The Decimal keyboard is only a hint, so any text can still be
            // entered.
            OutlinedTextField(
                value = state.commissionRateText,
                onValueChange = viewModel::onCommissionRateChange,
                label = { Text("佣金比例(%)") },
                singleLine = true,
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
                modifier = Modifier.fillMaxWidth(),
            )
            // Holds either a local validation message or the server's message; editing any field
            // clears it.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
            // Disabled while loading, which is what stops a second request, since submit does not
            // look at isLoading.
            PrimaryButton(
                text = "创建",
                onClick = viewModel::submit,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isLoading,
                loading = state.isLoading,
            )
        }
    }
}
