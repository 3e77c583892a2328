/*
 * Loads agent card prices into a single state flow, records unsaved edits, and saves them. load()
 * runs on construction and again after each successful save, which also clears the edits. save()
 * sends one update request per edited card, one after another, and stops at the first error.
 * One-off messages go out through a separate shared flow.
 */
package com.a7p.agent.feature.licenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentCardPriceUpdateRequest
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
class CardPriceViewModel @Inject constructor(
    private val agentRepository: AgentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(CardPriceUiState())
    val uiState: StateFlow<CardPriceUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is dropped, and one extra buffer
     * slot lets a message wait for a slow collector.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init { load() }

    fun load() {
        // Flags are reset before the request starts, so a 403 from an earlier load does not stay
        // on screen.
        _uiState.update { it.copy(isLoading = true, error = null, forbidden = false) }
        viewModelScope.launch {
            when (val res = agentRepository.getCardPrices()) {
                is Resource.Success -> _uiState.update {
                    // A null list becomes empty, and edits are discarded so the fields show server
                    // values.
                    it.copy(isLoading = false, error = null, prices = res.data.data ?: emptyList(), edited = emptyMap())
                }
                is Resource.Error -> if (res.code == ErrorCode.FORBIDDEN) {
                    _uiState.update { it.copy(isLoading = false, error = null, forbidden = true) }
                } else {
                    _uiState.update { it.copy(isLoading = false, error = res.message) }
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun onPriceChange(id: Long, value: String) {
        // A second edit for the same id overwrites the first, and an entry is kept even when it
        // matches the loaded price.
        _uiState.update { it.copy(edited = it.edited + (id to value)) }
    }

    val hasChanges: Boolean
        get() = uiState.value.edited.isNotEmpty()

    fun save() {
        val s = uiState.value
        // With no edits, no request is sent and isSaving stays false.
        if (s.edited.isEmpty()) return
        _uiState.update { it.copy(isSaving = true, error = null) }
        viewModelScope.launch {
            var err: String? = null
            // This loops over the snapshot taken before launch, so edits typed during the save are
            // not sent and are wiped by the reload that follows success.
            for ((cardId, price) in s.edited) {
                when (val res = agentRepository.updateCardPrice(
                    AgentCardPriceUpdateRequest(cardId, price)
                )) {
                    is Resource.Error -> { err = res.message; break }
                    else -> {}
                }
            }
            // After an error, earlier cards are already updated but all edits are kept, so a retry
            // resends them too.
            if (err != null) {
                _uiState.update { it.copy(isSaving = false, error = err) }
            } else {
                _uiState.update { it.copy(isSaving = false) }
                _events.emit("定价已保存")
                load() // 重新拉一遍，同时清空 edited
            }
        }
    }

    fun notify(msg: String) {
        viewModelScope.launch { _events.emit(msg) }
    }

    companion object {
        /** 只保留数字和小数点（最多一个点） */
        fun sanitizePrice(raw: String): String {
            // For example, "1a2.3.4" becomes "12.34", ".5" stays ".5", and input with no digits or
            // dot gives "".
            val sb = StringBuilder()
            var dot = false
            for (c in raw) {
                if (c.isDigit()) sb.append(c)
                else if (c == '.' && !dot) { sb.append(c); dot = true }
            }
            return sb.toString()
        }
    }
}
