/*
 * Keeps the typed recharge amount and creates the payment order. onAmountChange stores the raw
 * text, and onGenerate checks it before calling agentRepository.recharge. The returned order data
 * goes into result, which triggers the QR code view; a failure goes into error. For example, "
 * 12.5 " is trimmed and sent as 12.5, while "12.345" and "0" both stop with a message.
 */
package com.a7p.agent.feature.recharge

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.repository.AgentRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class RechargeViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(RechargeUiState())
    val uiState: StateFlow<RechargeUiState> = _uiState.asStateFlow()

    fun onAmountChange(value: String) {
        // Editing clears the previous message.
        _uiState.update { it.copy(amountText = value, error = null) }
    }

    fun onGenerate() {
        val text = _uiState.value.amountText.trim()
        // Plain yuan with at most two decimals; this also keeps out "NaN" and "Infinity", which
        // toDoubleOrNull would accept.
        val amount = text.takeIf { AMOUNT_REGEX.matches(it) }?.toDoubleOrNull()
        // Rejects text that fails the pattern and also zero. For example, "0" and "0.00" match the
        // pattern but are not above 0.0.
        if (amount == null || amount <= 0.0) {
            _uiState.update { it.copy(error = "请输入正确的充值金额") }
            return
        }
        // Sets loading and clears the old message before the request starts, so the field shows no
        // stale error while it runs.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // The amount is sent as a Double in yuan.
            when (val r = agentRepository.recharge(amount)) {
                is Resource.Success -> {
                    // A successful call with no inner data is still treated as a failure, so
                    // result is set only when order data actually arrived.
                    val data = r.data.data
                    _uiState.update {
                        if (data == null) it.copy(isLoading = false, error = "未获取到支付信息")
                        else it.copy(isLoading = false, result = data)
                    }
                }
                is Resource.Error -> _uiState.update { it.copy(isLoading = false, error = r.message) }
                is Resource.Loading -> {}
            }
        }
    }

    private companion object {
        /**
         * matches() checks the whole string: one or more digits, then optionally a dot and one or
         * two digits. "-5", ".5", "5." and "1e3" are all rejected.
         */
        val AMOUNT_REGEX = Regex("""\d+(\.\d{1,2})?""")
    }
}
