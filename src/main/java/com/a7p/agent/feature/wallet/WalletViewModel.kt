package com.a7p.agent.feature.wallet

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

/**
 * Balances come from the dashboard endpoint, which carries the wallet, account and frozen
 * balances together with the commissions. WalletScreen calls load each time it resumes, so the
 * figures are fresh after a recharge or withdrawal.
 */
@HiltViewModel
class WalletViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(WalletUiState())
    val uiState: StateFlow<WalletUiState> = _uiState.asStateFlow()

    fun load() {
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val r = agentRepository.getDashboard()) {
                is Resource.Success -> _uiState.update { it.copy(isLoading = false, error = null, data = r.data.data) }
                is Resource.Error -> _uiState.update { it.copy(isLoading = false, error = r.message) }
                is Resource.Loading -> {}
            }
        }
    }
}
