/*
 * Holds the paged list of sub-agents fetched from AgentRepository as one StateFlow, and sends
 * one-off messages through a separate SharedFlow. Page 1 loads when the view model is created and
 * again on each value from DownlineRefreshBus.refresh, replacing the list. loadMore appends the
 * next page. A failed load is stored in the state's error field, while a failed loadMore is sent
 * out as a message instead.
 */
package com.a7p.agent.feature.downline

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.dto.SubAgentListData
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
class DownlineViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(DownlineUiState())
    val uiState: StateFlow<DownlineUiState> = _uiState.asStateFlow()

    /**
     * Carries one-time messages: failures from loadMore and any text passed to notify.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init {
        load(page = 1)
        viewModelScope.launch {
            DownlineRefreshBus.refresh.collect {
                load(page = 1)
            }
        }
    }

    fun load(page: Int = 1) {
        // Clear the previous error at the start of every load.
        _uiState.update {
            // The loading flag is set only for page 1, so fetching a later page this way keeps the
            // current list visible without a full-screen spinner.
            it.copy(isLoading = page == 1, error = null)
        }
        viewModelScope.launch {
            when (val result = agentRepository.getSubAgents(null, null, page)) {
                is Resource.Success -> {
                    // A missing body is treated as an empty page rather than as an error.
                    val payload = result.data.data ?: SubAgentListData()
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            error = null,
                            records = if (page == 1) payload.data else it.records + payload.data,
                            page = payload.currentPage,
                            lastPage = payload.lastPage,
                            total = payload.total,
                        )
                    }
                }
                is Resource.Error -> {
                    _uiState.update { it.copy(isLoading = false, error = result.message) }
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun loadMore() {
        val state = _uiState.value
        // Returns early while any fetch is running, so the same page is not requested twice.
        if (state.isLoadingMore || state.isLoading) return
        // For example, with page 3 of lastPage 3 it stops here; with page 2 of 3 it goes on to
        // request page 3.
        if (state.page >= state.lastPage) return

        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            // The page number comes from the state read before isLoadingMore was set.
            when (val result = agentRepository.getSubAgents(null, null, state.page + 1)) {
                is Resource.Success -> {
                    val payload = result.data.data ?: SubAgentListData()
                    _uiState.update {
                        it.copy(
                            isLoadingMore = false,
                            records = it.records + payload.data,
                            page = payload.currentPage,
                            lastPage = payload.lastPage,
                            total = payload.total,
                        )
                    }
                }
                is Resource.Error -> {
                    // The list is left as it was, and the failure is sent as a message instead of
                    // going into error.
                    _uiState.update { it.copy(isLoadingMore = false) }
                    _events.emit(result.message)
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun notify(msg: String) {
        // emit is a suspending call, so it runs in a coroutine, which lets notify be called from
        // ordinary code.
        viewModelScope.launch { _events.emit(msg) }
    }
}
