/*
 * Loads agent product tokens from the repository into a state flow and resets single tokens,
 * sending one-off messages through a separate event flow. Every state change goes through update
 * with copy, so coroutines finishing in any order keep each other's fields. Loading starts at
 * construction. A reset patches only the matching token's url in the current list instead of
 * reloading it.
 */
package com.a7p.agent.feature.invite

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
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
class InviteViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(InviteUiState())
    val uiState: StateFlow<InviteUiState> = _uiState.asStateFlow()

    /**
     * A buffer of one lets an emit go on without waiting for a slow collector; with no subscriber
     * and no replay, a message is simply dropped.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init {
        load()
    }

    fun load() {
        // The error is cleared first so a retry doesn't keep showing the earlier failure while
        // loading.
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = agentRepository.getTokens()) {
                is Resource.Success -> _uiState.update {
                    // A null list becomes empty; on error below, the tokens already shown are
                    // kept.
                    it.copy(isLoading = false, error = null, tokens = result.data.data.orEmpty())
                }
                is Resource.Error -> _uiState.update {
                    it.copy(isLoading = false, error = result.message)
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun reset(id: Long) {
        // Only one id is held, so a second reset overwrites it and whichever finishes first clears
        // it.
        _uiState.update { it.copy(resettingId = id) }
        viewModelScope.launch {
            when (val result = agentRepository.resetToken(id)) {
                is Resource.Success -> {
                    val newUrl = result.data.data?.url
                    _uiState.update { state ->
                        state.copy(
                            resettingId = null,
                            tokens = state.tokens.map { token ->
                                if (token.id == id) token.copy(url = newUrl) else token
                            },
                        )
                    }
                    _events.emit("链接已重置")
                }
                is Resource.Error -> {
                    _uiState.update { it.copy(resettingId = null) }
                    _events.emit(result.message)
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun notify(msg: String) {
        viewModelScope.launch { _events.emit(msg) }
    }
}
