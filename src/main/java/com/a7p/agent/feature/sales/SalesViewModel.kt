/*
 * Exposes the sales list as a StateFlow and one-off messages as a SharedFlow. Loading starts in
 * init. load fetches the first page and replaces the list, and loadMore appends the next page.
 * Both use loadSeq to drop replies that belong to a superseded first-page request. Dates are only
 * stored by their setters and are read by the next load, such as the one applyDateFilter starts.
 */
package com.a7p.agent.feature.sales

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.ErrorCode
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
class SalesViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(SalesUiState())
    val uiState: StateFlow<SalesUiState> = _uiState.asStateFlow()

    /**
     * With no replay, a message emitted while nothing collects is lost; the one-slot buffer lets
     * emit return without waiting on a slow collector.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events = _events.asSharedFlow()

    // Counts first-page loads; an answer to a request made before the latest one is dropped.
    private var loadSeq = 0

    init { load(page = 1) }

    fun load(page: Int = 1) {
        // The dates are snapshotted here, so later setter calls do not affect this request.
        val s = _uiState.value
        val seq = ++loadSeq
        _uiState.update {
            it.copy(
                isLoading = page == 1 && !it.isRefreshing,
                error = null,
                forbidden = false,
            )
        }
        viewModelScope.launch {
            val r = agentRepository.getSales(s.startDate, s.endDate, page)
            // A later load (other dates or a refresh) has started; its answer is the one shown.
            if (seq != loadSeq) return@launch
            when (r) {
                is Resource.Success -> {
                    val paged = r.data.data ?: Paginated()
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            error = null,
                            records = if (page == 1) paged.data else it.records + paged.data,
                            page = paged.currentPage,
                            lastPage = paged.lastPage,
                            total = paged.total,
                        )
                    }
                }
                is Resource.Error -> {
                    // A 403 shows the forbidden state instead of an error message.
                    if (r.code == ErrorCode.FORBIDDEN) {
                        _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = null, forbidden = true) }
                    } else {
                        _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = r.message) }
                    }
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun refresh() {
        _uiState.update { it.copy(isRefreshing = true) }
        load(page = 1)
    }

    fun loadMore() {
        val s = _uiState.value
        // The flags keep this from overlapping a first-page load or another page fetch.
        if (s.isLoadingMore || s.isLoading || s.isRefreshing || s.forbidden) return
        // For example, with page 2 and lastPage 3, page 3 is fetched. Once page becomes 3, later
        // calls stop here.
        if (s.page >= s.lastPage) return
        // This reads loadSeq without incrementing it, so a page fetch never invalidates a
        // first-page load.
        val seq = loadSeq
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            val r = agentRepository.getSales(s.startDate, s.endDate, s.page + 1)
            // The list was loaded anew meanwhile, so this page no longer follows it.
            if (seq != loadSeq) { _uiState.update { it.copy(isLoadingMore = false) }; return@launch }
            when (r) {
                is Resource.Success -> {
                    val paged = r.data.data ?: Paginated()
                    _uiState.update {
                        it.copy(
                            isLoadingMore = false,
                            records = it.records + paged.data,
                            page = paged.currentPage,
                            lastPage = paged.lastPage,
                            total = paged.total,
                        )
                    }
                }
                is Resource.Error -> {
                    _uiState.update { it.copy(isLoadingMore = false) }
                    // Paging errors leave the list and the error field unchanged and are reported
                    // as a one-off message.
                    _events.emit(r.message)
                }
                is Resource.Loading -> {}
            }
        }
    }

    fun setStartDate(value: String) {
        // A blank input clears the bound rather than storing an empty string.
        _uiState.update { it.copy(startDate = value.ifBlank { null }) }
    }
    fun setEndDate(value: String) {
        _uiState.update { it.copy(endDate = value.ifBlank { null }) }
    }
    fun applyDateFilter() = load(page = 1)

    fun notify(msg: String) { viewModelScope.launch { _events.emit(msg) } }
}
