/*
 * Loads a paged list of withdrawal records from the agent repository and exposes it as one UI
 * state flow plus a stream of one-off messages. Page one loads on creation and again on each
 * WithdrawRefreshBus emission, and loadMore appends later pages.
 */
package com.a7p.agent.feature.withdraw

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.network.dto.WithdrawalListData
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
class WithdrawViewModel @Inject constructor(
    private val agentRepository: AgentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(WithdrawUiState())
    val uiState: StateFlow<WithdrawUiState> = _uiState.asStateFlow()

    /**
     * With no replay, messages emitted while nothing collects are dropped rather than delivered
     * later.
     */
    private val _events = MutableSharedFlow<String>(replay = 0, extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init {
        load(page = 1)
        viewModelScope.launch {
            WithdrawRefreshBus.refresh.collect { load(page = 1) }
        }
    }

    fun load(page: Int = 1) {
        // Only a page-one load shows the full loading state, so loading any other page keeps the
        // current list on screen.
        _uiState.update { it.copy(isLoading = page == 1, errorMessage = null, forbidden = false) }
        viewModelScope.launch {
            when (val result = agentRepository.getWithdrawals(null, page)) {
                is Resource.Success -> {
                    // A missing payload is treated as an empty default list.
                    val data = result.data.data ?: WithdrawalListData()
                    // Page one replaces the records and any other page appends to them.
                    _uiState.update {
                        it.copy(isLoading = false, errorMessage = null,
                            records = if (page == 1) data.data else it.records + data.data,
                            page = data.currentPage,
                            lastPage = data.lastPage,
                            total = data.total)
                    }
                }
                is Resource.Error -> {
                    // FORBIDDEN sets a flag instead of an error message, and that flag also stops
                    // loadMore.
                    if (result.code == ErrorCode.FORBIDDEN) {
                        _uiState.update { it.copy(isLoading = false, errorMessage = null, forbidden = true) }
                    } else {
                        _uiState.update { it.copy(isLoading = false, errorMessage = result.message) }
                    }
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // This skips the call while any request is in flight, when access is forbidden, or on the
        // last page, so page 3 with lastPage 3 returns here.
        if (state.isLoadingMore || state.isLoading || state.forbidden || state.page >= state.lastPage) return
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            // The next page comes from the state captured before the launch.
            when (val result = agentRepository.getWithdrawals(null, state.page + 1)) {
                is Resource.Success -> {
                    val data = result.data.data ?: WithdrawalListData()
                    _uiState.update {
                        it.copy(isLoadingMore = false, records = it.records + data.data,
                            page = data.currentPage, lastPage = data.lastPage, total = data.total)
                    }
                }
                is Resource.Error -> {
                    // The page number stays unchanged, so the next loadMore asks for the same page
                    // again.
                    _uiState.update { it.copy(isLoadingMore = false) }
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
