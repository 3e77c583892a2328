/*
 * Shows new-password and confirm fields bound to EditSubAgentPasswordViewModel, whose save runs
 * the change and whose event flow reports the result. The screen only renders state and reacts to
 * Success by popping back, while checks and the request live in the ViewModel.
 */
package com.a7p.agent.feature.downline

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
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
 * 重置下级登录密码。[userId] 由 ViewModel 从路由参数 "id" 读取。成功后返回上一页。
 */
@Composable
fun EditSubAgentPasswordScreen(
    navController: NavHostController,
    userId: Long,
    viewModel: EditSubAgentPasswordViewModel = hiltViewModel()
) {
    // Both field values, the error and the loading flag all come from this one collected state.
    val state by viewModel.uiState.collectAsStateWithLifecycle()

    // Keyed on Unit, so the collector starts once; each Success pops exactly one entry off the
    // back stack.
    LaunchedEffect(Unit) {
        viewModel.events.collect { event ->
            when (event) {
                // Leaves only after the ViewModel reports success; a failure keeps this screen
                // open with its error shown.
                EditSubAgentPasswordEvent.Success -> navController.popBackStack()
            }
        }
    }

    // The back arrow pops without saving, and whatever was typed goes with the ViewModel.
    Scaffold(
        topBar = {
            PrimaryTopBar(
                title = "修改下级密码",
                navigationIcon = {
                    IconButton(onClick = { navController.popBackStack() }) {
                        Icon(Icons.AutoMirrored.Filled.ArrowBack, contentDescription = "返回")
                    }
                },
            )
        },
    ) { padding ->
        Column(
            modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
        ) {
            // Masked on screen by PasswordVisualTransformation, while the value held in state
            // stays plain text.
            OutlinedTextField(
                value = state.newPassword,
                onValueChange = viewModel::onNewPasswordChange,
                label = { Text("新密码") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            // This screen does not compare the two fields itself; it only passes edits to
            // onConfirmChange.
            OutlinedTextField(
                value = state.confirmPassword,
                onValueChange = viewModel::onConfirmChange,
                label = { Text("确认新密码") },
                singleLine = true,
                visualTransformation = PasswordVisualTransformation(),
                keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                modifier = Modifier.fillMaxWidth(),
            )
            // Rendered only when error is non-null, just above the button.
            state.error?.let { Text(it, color = MaterialTheme.colorScheme.error, style = MaterialTheme.typography.bodyMedium) }
            // Disabled and showing progress while isLoading, so save cannot be tapped again
            // mid-request; unlike the login form, the fields stay editable meanwhile.
            PrimaryButton(
                text = "保存",
                onClick = viewModel::save,
                modifier = Modifier.fillMaxWidth(),
                enabled = !state.isLoading,
                loading = state.isLoading,
            )
        }
    }
}
