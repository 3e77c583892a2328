/*
 * Drives the change-password form. The field setters copy input into a single
 * ChangePasswordUiState flow. sendCode asks AgentRepository for a verification code, while submit
 * checks the fields locally and then sends an AgentPasswordRequest. Each network call raises its
 * own busy flag before launching and clears it once a Success or Error result arrives, storing the
 * Error message in error. One-off outcomes go through a separate events flow rather than state, so
 * they are not replayed to a new collector.
 */
package com.a7p.agent.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentPasswordRequest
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

@HiltViewModel
class ChangePasswordViewModel @Inject constructor(private val agentRepository: AgentRepository) : ViewModel() {
    /**
     * Every change goes through update, which applies it atomically, so edits from the UI and from
     * coroutines do not overwrite each other.
     */
    private val _uiState = MutableStateFlow(ChangePasswordUiState())
    val uiState: StateFlow<ChangePasswordUiState> = _uiState.asStateFlow()

    /**
     * With no collector an emitted event is dropped; the single buffer slot lets emit continue
     * without waiting on a slow collector.
     */
    private val _events = MutableSharedFlow<ChangePasswordEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<ChangePasswordEvent> = _events.asSharedFlow()

    /**
     * Editing any field clears error, so an old validation or server message disappears as soon as
     * the user types.
     */
    fun onCurrentPasswordChange(value: String) = _uiState.update { it.copy(currentPassword = value, error = null) }
    fun onCodeChange(value: String) = _uiState.update { it.copy(verificationCode = value, error = null) }
    fun onNewPasswordChange(value: String) = _uiState.update { it.copy(newPassword = value, error = null) }
    fun onConfirmChange(value: String) = _uiState.update { it.copy(newPasswordConfirmation = value, error = null) }

    fun sendCode() {
        // The flag is set before launching so the UI sees it immediately, and it is cleared on
        // both Success and Error.
        _uiState.update { it.copy(isSendingCode = true, error = null) }
        viewModelScope.launch {
            when (val result = agentRepository.sendCode()) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isSendingCode = false) }
                    _events.emit(ChangePasswordEvent.Toast("验证码已发送"))
                }
                is Resource.Error -> _uiState.update { it.copy(isSendingCode = false, error = result.message) }
                is Resource.Loading -> Unit
            }
        }
    }

    fun submit() {
        // This snapshot is taken once, so the request below uses these values even if fields
        // change while the call is running.
        val state = _uiState.value
        // isBlank treats whitespace-only input as empty, so a field of three spaces stops
        // submission here and no request is made.
        if (state.currentPassword.isBlank() || state.verificationCode.isBlank() || state.newPassword.isBlank() || state.newPasswordConfirmation.isBlank()) {
            _uiState.update { it.copy(error = "请填写完整信息") }
            return
        }
        // The comparison is exact with no trimming, so "abc" and "abc " are rejected as a
        // mismatch.
        if (state.newPassword != state.newPasswordConfirmation) {
            _uiState.update { it.copy(error = "两次输入的新密码不一致") }
            return
        }
        // Clearing error here removes any earlier failure message while the new request runs.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = agentRepository.updatePassword(AgentPasswordRequest(state.currentPassword, state.verificationCode, state.newPassword, state.newPasswordConfirmation))) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isLoading = false) }
                    // Success is sent as an event instead of a state field, so a collector reacts
                    // to it once rather than seeing a lasting flag.
                    _events.emit(ChangePasswordEvent.Success)
                }
                is Resource.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
                is Resource.Loading -> Unit
            }
        }
    }
}
