/*
 * Backs the form for setting a sub-agent's new password. Both text fields write into one state
 * flow, and save checks them locally before calling the repository with the id taken from saved
 * navigation arguments. A successful save clears the loading flag and emits a one-shot event. A
 * failure instead puts the repository's message into the state's error.
 */
package com.a7p.agent.feature.downline

import androidx.lifecycle.SavedStateHandle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.dto.SubAgentPasswordRequest
import com.a7p.network.repository.AgentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

/**
 * 编辑子级密码。
 */
@HiltViewModel
class EditSubAgentPasswordViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
    private val savedStateHandle: SavedStateHandle
) : ViewModel() {
    /**
     * A missing or non-numeric "id" argument falls back to 0, and that value is still used in the
     * request.
     */
    private val subAgentId: Long =
        savedStateHandle.get<String>("id")?.toLongOrNull() ?: 0L

    private val _uiState = MutableStateFlow(EditSubAgentPasswordUiState())
    val uiState: StateFlow<EditSubAgentPasswordUiState> = _uiState.asStateFlow()

    /**
     * One extra buffer slot lets emit return without waiting on a slow collector.
     */
    private val _events = MutableSharedFlow<EditSubAgentPasswordEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<EditSubAgentPasswordEvent> = _events.asSharedFlow()

    fun onNewPasswordChange(value: String) {
        // Any edit clears the error, so a message from the last save attempt does not stay on
        // screen.
        _uiState.update { it.copy(newPassword = value, error = null) }
    }

    fun onConfirmChange(value: String) {
        _uiState.update { it.copy(confirmPassword = value, error = null) }
    }

    fun save() {
        // The request is built from this snapshot, so edits made while loading are not sent.
        val s = _uiState.value
        if (s.newPassword.isBlank()) {
            _uiState.update { it.copy(error = "请输入新密码") }
            return
        }
        // Checks run in order and only the first failure is shown: "12345" passes the blank check
        // but stops here, while "123456" against "123457" stops at the match check.
        if (s.newPassword.length < 6) {
            _uiState.update { it.copy(error = "密码至少 6 位") }
            return
        }
        if (s.confirmPassword != s.newPassword) {
            _uiState.update { it.copy(error = "两次输入的密码不一致") }
            return
        }
        // Loading is set before the coroutine starts, so the UI sees it at once.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            val result = agentRepository.updateSubAgentPassword(
                subAgentId,
                SubAgentPasswordRequest(
                    newPassword = s.newPassword,
                    newPasswordConfirmation = s.confirmPassword
                )
            )
            when (result) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isLoading = false) }
                    _events.emit(EditSubAgentPasswordEvent.Success)
                }
                is Resource.Error -> {
                    _uiState.update { it.copy(isLoading = false, error = result.message) }
                }
                is Resource.Loading -> Unit
            }
        }
    }
}
