/*
 * Keeps the create form in one StateFlow and reports completion on a separate event flow. Each
 * setter replaces its field and clears the error; submit checks username, email, password and rate
 * in that order, stops at the first failure, then sends the request on viewModelScope. Success
 * emits CreateSubAgentEvent.Success, and a failure ends loading with the returned message.
 */
package com.a7p.agent.feature.downline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.RateUtil
import com.a7p.core.common.Resource
import com.a7p.network.dto.SubAgentCreateRequest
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

/** 新增下级页 ViewModel：本地校验后调用创建接口 */
@HiltViewModel
class CreateSubAgentViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateSubAgentUiState())
    val uiState: StateFlow<CreateSubAgentUiState> = _uiState.asStateFlow()

    /**
     * With a one-slot buffer emit does not wait on a slow collector; with no collector at all the
     * event is dropped.
     */
    private val _events = MutableSharedFlow<CreateSubAgentEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<CreateSubAgentEvent> = _events.asSharedFlow()

    fun onUsernameChange(value: String) = _uiState.update { it.copy(username = value, error = null) }
    fun onEmailChange(value: String) = _uiState.update { it.copy(email = value, error = null) }
    fun onPasswordChange(value: String) = _uiState.update { it.copy(password = value, error = null) }
    fun onCommissionRateChange(value: String) = _uiState.update { it.copy(commissionRateText = value, error = null) }

    fun submit() {
        // Snapshot of the form at tap time; the request is built from it even if fields change
        // while the call runs.
        val state = _uiState.value
        if (state.username.isBlank()) {
            _uiState.update { it.copy(error = "请填写用户名") }
            return
        }
        // Shares EditSubAgentViewModel's EMAIL_REGEX, so both forms accept the same addresses.
        if (state.email.isNotBlank() && !EditSubAgentViewModel.EMAIL_REGEX.matches(state.email.trim())) {
            _uiState.update { it.copy(error = "邮箱格式不正确") }
            return
        }
        if (state.password.isBlank()) {
            _uiState.update { it.copy(error = "请输入密码") }
            return
        }
        // A null parse means the text was rejected; run with return exits submit before isLoading
        // is set.
        val commissionRate = RateUtil.parsePercent(state.commissionRateText)
            ?: run { _uiState.update { it.copy(error = "佣金比例需在 0~100% 之间") }; return }

        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Username and email are trimmed, a blank email becomes null, and the password is sent
            // exactly as typed.
            val request = SubAgentCreateRequest(
                username = state.username.trim(),
                email = state.email.trim().ifBlank { null },
                password = state.password,
                commissionRate = commissionRate,
            )
            when (val result = agentRepository.createSubAgent(request)) {
                is Resource.Success -> {
                    // isLoading is cleared before the event is emitted, so the state is settled by
                    // the time the screen pops.
                    _uiState.update { it.copy(isLoading = false) }
                    _events.emit(CreateSubAgentEvent.Success)
                }
                is Resource.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
                is Resource.Loading -> Unit
            }
        }
    }
}
