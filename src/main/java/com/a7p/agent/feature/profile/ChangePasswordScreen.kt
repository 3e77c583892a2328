/*
 * Renders the change-password form from ChangePasswordViewModel's uiState and hands every edit and
 * click to a viewmodel method, so the screen keeps no form state of its own. The form has the
 * current password, a verification code with a send button, and the new password entered twice.
 * One-off events come in through a LaunchedEffect: a Toast goes to the snackbar, and Success
 * leaves the screen. state.error appears as text under the fields, and the busy flags disable the
 * send and submit buttons while their requests run.
 */
package com.a7p.agent.feature.profile

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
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
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.unit.dp
import androidx.hilt.navigation.compose.hiltViewModel
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import androidx.navigation.NavHostController
import com.a7p.ui.component.PrimaryButton
import com.a7p.ui.component.PrimaryTopBar
import kotlinx.coroutines.flow.collectLatest

/**
 * 修改登录密码：当前密码 + 邮箱验证码 + 新密码（两次）。成功后返回上一页。
 */
@Composable
fun ChangePasswordScreen(navController: NavHostController, viewModel: ChangePasswordViewModel = hiltViewModel()) {
    // collectAsStateWithLifecycle stops collecting while the screen is below the started state,
    // and picks up the latest value when it becomes visible again.
    val state by viewModel.uiState.collectAsStateWithLifecycle()
    // remember keeps one host across recompositions, so the event collector and the Scaffold share
    // the same snackbar queue.
    val snackbarHostState = remember { SnackbarHostState() }

    // Keyed on Unit, so one collector runs for as long as the screen stays in composition.
    // showSnackbar suspends until the snackbar is dismissed, and collectLatest cancels that wait
    // when a newer event arrives, so a new message replaces the one on screen instead of queuing
    // behind it.
    LaunchedEffect(Unit) {
        viewModel.events.collectLatest { event ->
            when (event) {
                is ChangePasswordEvent.Toast -> snackbarHostState.showSnackbar(event.message)
                // Popping here rather than in the viewmodel keeps navigation in the UI layer.
                ChangePasswordEvent.Success -> navController.popBackStack()
            }
        }
    }

    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "修改密码",
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
        snackbarHost = { SnackbarHost(snackbarHostState) },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).verticalScroll(rememberScrollState()).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            PasswordField(value = state.currentPassword, onValueChange = viewModel::onCurrentPasswordChange, label = "当前密码")
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                // The code field is not masked and uses the default keyboard. weight(1f) lets it
                // take whatever width the send button leaves.
                OutlinedTextField(
                    value = state.verificationCode,
                    onValueChange = viewModel::onCodeChange,
                    label = { Text("验证码") },
                    singleLine = true,
                    modifier = Modifier.weight(1f),
                )
                // Disabled while isSendingCode, so the code cannot be requested again while a
                // request is still running. During that time the label is replaced by a 16dp
                // spinner.
                OutlinedButton(onClick = viewModel::sendCode, enabled = !state.isSendingCode) {
                    if (state.isSendingCode) CircularProgressIndicator(Modifier.size(16.dp), strokeWidth = 2.dp) else Text("发送验证码")
                }
            }
            PasswordField(value = state.newPassword, onValueChange = viewModel::onNewPasswordChange, label = "新密码")
            PasswordField(value = state.newPasswordConfirmation, onValueChange = viewModel::onConfirmChange, label = "确认新密码")
            // Shown only when error is non-null, between the last field and the submit button.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
            // enabled and loading both follow isLoading, so submit cannot be fired a second time
            // while a request is in flight.
            PrimaryButton(
                text = "确认修改",
                onClick = viewModel::submit,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isLoading,
                loading = state.isLoading,
            )
        }
    }
}

/**
 * Masks input with PasswordVisualTransformation and asks for a password keyboard. Only the display
 * is masked; the plain text still flows through value and onValueChange into the viewmodel state.
 */
@Composable
private fun PasswordField(value: String, onValueChange: (String) -> Unit, label: String) {
    OutlinedTextField(
        value = value,
        onValueChange = onValueChange,
        label = { Text(label) },
        singleLine = true,
        visualTransformation = PasswordVisualTransformation(),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
        modifier = Modifier.fillMaxWidth(),
    )
}
