/*
 * Loads finance records page by page from AgentRepository and publishes them as a FinanceUiState
 * flow, with one-off messages on a separate events flow. Loading page 1 (at start, on refresh or
 * on a filter change) replaces the list and bumps loadSeq. loadMore appends the next page, and it
 * does nothing while another load runs or on the last page. Any response whose captured sequence
 * no longer equals loadSeq is dropped.
 */
package com.a7p.agent.feature.finance

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.dto.Paginated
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
class FinanceViewModel @Inject constructor(
    private val agentRepository: AgentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(FinanceUiState())
    val uiState: StateFlow<FinanceUiState> = _uiState.asStateFlow()

    /**
     * No replay, so a message emitted while nothing collects is lost; the one-slot buffer lets a
     * single message wait for a slow collector.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    // Counts first-page loads; an answer to a request made before the latest one is dropped.
    private var loadSeq = 0

    /**
     * Starts the first page load at construction, while typeFilter is still null.
     */
    init { load() }

    fun load(page: Int = 1) {
        val type = _uiState.value.typeFilter
        // Captured before the request and compared with loadSeq when the response returns.
        val seq = ++loadSeq
        // isLoading is raised only for page 1 outside a refresh, so a refresh keeps its own
        // indicator instead of the full loading state.
        _uiState.update { it.copy(isLoading = page == 1 && !it.isRefreshing, error = null) }
        viewModelScope.launch {
            val res = agentRepository.getFinance(type, page)
            // A later load (another type or a refresh) has started; its answer is the one shown.
            if (seq != loadSeq) return@launch
            when (res) {
                is Resource.Success -> _uiState.update {
                    // A success without a body falls back to Paginated's defaults.
                    val paged = res.data.data ?: Paginated()
                    // Page 1 replaces the list and later pages append; page, lastPage and total
                    // come from the response's paging fields.
                    it.copy(isLoading = false, isRefreshing = false, error = null,
                        records = if (page == 1) paged.data else it.records + paged.data,
                        page = paged.currentPage, lastPage = paged.lastPage, total = paged.total)
                }
                is Resource.Error -> _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = res.message) }
                is Resource.Loading -> {}
            }
        }
    }

    /**
     * isRefreshing must be set before load so that load leaves isLoading false; both flags clear
     * when the response is handled.
     */
    fun refresh() { _uiState.update { it.copy(isRefreshing = true) }; load(1) }

    fun loadMore() {
        val state = _uiState.value
        // Allows one page request at a time.
        if (state.isLoadingMore || state.isLoading || state.isRefreshing) return
        // For example, on page 3 of lastPage 3 nothing is requested; otherwise page + 1 is
        // fetched.
        if (state.page >= state.lastPage) return
        // Read without incrementing, so any load call made meanwhile makes this page stale.
        val seq = loadSeq
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            val res = agentRepository.getFinance(state.typeFilter, state.page + 1)
            // The list was loaded anew meanwhile, so this page no longer follows it.
            if (seq != loadSeq) { _uiState.update { it.copy(isLoadingMore = false) }; return@launch }
            // Unlike load, a failure here leaves error and records as they are and sends the
            // message on events instead.
            when (res) {
                is Resource.Success -> _uiState.update {
                    val paged = res.data.data ?: Paginated()
                    it.copy(isLoadingMore = false, records = it.records + paged.data, page = paged.currentPage, lastPage = paged.lastPage, total = paged.total)
                }
                is Resource.Error -> { _uiState.update { it.copy(isLoadingMore = false) }; _events.emit(res.message) }
                is Resource.Loading -> {}
            }
        }
    }

    fun setTypeFilter(type: String?) {
        // Reselecting the current filter does nothing.
        if (_uiState.value.typeFilter == type) return
        // load reads typeFilter from state, so the filter must be stored before load(1) runs.
        _uiState.update { it.copy(typeFilter = type) }
        load(1)
    }

    /**
     * Emits from a coroutine because emit can suspend while the one-slot buffer is full.
     */
    fun notify(msg: String) { viewModelScope.launch { _events.emit(msg) } }
}
