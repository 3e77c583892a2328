/*
 * Validates a withdrawal form and submits it through AgentRepository, keeping the form in a
 * StateFlow and sending one-shot results on a SharedFlow. Field setters store the new text and
 * clear any error. submit checks the amount, the name and the Alipay account, sets isSubmitting,
 * and calls createWithdrawal in viewModelScope. Success clears the flag and emits Success. An
 * error puts a message into state, and FORBIDDEN also sets isForbidden.
 */
package com.a7p.agent.feature.withdraw

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.network.dto.WithdrawalCreateRequest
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
class CreateWithdrawViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CreateWithdrawUiState())
    val uiState: StateFlow<CreateWithdrawUiState> = _uiState.asStateFlow()

    /**
     * Success goes out as an event rather than state, so it is handled once; the buffer of one
     * lets emit return without waiting on the collector.
     */
    private val _events = MutableSharedFlow<CreateWithdrawEvent>(extraBufferCapacity = 1)
    val events: SharedFlow<CreateWithdrawEvent> = _events.asSharedFlow()

    /**
     * Only this setter clears isForbidden; name and account edits keep it set.
     */
    fun onAmountChange(value: String) =
        _uiState.update { it.copy(amountText = value, error = null, isForbidden = false) }

    fun onRealNameChange(value: String) =
        _uiState.update { it.copy(realName = value, error = null) }

    fun onAlipayChange(value: String) =
        _uiState.update { it.copy(alipayAccount = value, error = null) }

    fun onBankChange(value: String) =
        _uiState.update { it.copy(bankAccount = value, error = null) }

    fun submit() {
        val state = _uiState.value
        // A second tap while a request runs sends nothing more.
        if (state.isSubmitting) return
        // "9.5" parses but is below 10 and is rejected, "12abc" gives null and gets the same
        // message, and "10" passes.
        val amount = state.amountText.toDoubleOrNull()
        if (amount == null || amount < 10.0) {
            _uiState.update { it.copy(error = "提现金额不得小于 10 元") }
            return
        }
        // Checks run in this order, so only the first failing field's message is shown.
        if (state.realName.isBlank()) {
            _uiState.update { it.copy(error = "请填写收款人姓名") }
            return
        }
        if (state.alipayAccount.isBlank()) {
            _uiState.update { it.copy(error = "请填写支付宝账号") }
            return
        }
        // The flag is set before launching, so a tap during the request hits the early return
        // above.
        _uiState.update { it.copy(isSubmitting = true, error = null) }
        viewModelScope.launch {
            // Built from the state read at the start of submit, so edits made while the request
            // runs are not sent; a blank bank account is sent as null instead of an empty string.
            val req = WithdrawalCreateRequest(
                amount = amount,
                realName = state.realName.trim(),
                alipayAccount = state.alipayAccount.trim(),
                bankAccount = state.bankAccount.trim().ifBlank { null },
            )
            when (val r = agentRepository.createWithdrawal(req)) {
                is Resource.Success -> {
                    _uiState.update { it.copy(isSubmitting = false) }
                    _events.emit(CreateWithdrawEvent.Success)
                }
                is Resource.Error -> {
                    if (r.code == ErrorCode.FORBIDDEN) {
                        _uiState.update {
                            it.copy(isSubmitting = false, error = "当前账号等级无提现权限", isForbidden = true)
                        }
                    } else {
                        // Any other error shows the repository's message as it is.
                        _uiState.update { it.copy(isSubmitting = false, error = r.message) }
                    }
                }
                is Resource.Loading -> {}
            }
        }
    }
}
