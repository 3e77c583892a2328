/*
 * Loads the agent's commission records page by page from the repository, filtered by status, into
 * a state snapshot plus one-shot text messages. The initial load, refresh() and a filter change
 * all reload through load(1), while loadMore() appends the next page. Each load bumps loadSeq, and
 * its answer is applied only if no newer load started meanwhile. loadMore() captures loadSeq
 * without bumping it, so any later reload discards its page.
 */
package com.a7p.agent.feature.commissions

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.dto.CommissionListData
import com.a7p.network.dto.CommissionListResponse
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
class CommissionViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(CommissionUiState())
    val uiState: StateFlow<CommissionUiState> = _uiState.asStateFlow()

    /**
     * Without replay, messages sent while nothing collects are lost; one buffer slot keeps a burst
     * from suspending the sender.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    // 标记下一次 load(1) 是否由 refresh() 触发 — 是才发出“刷新成功”事件
    private var refreshHintPending = false

    // Counts first-page loads; an answer to a request made before the latest one is dropped.
    private var loadSeq = 0

    init {
        load(page = 1)
    }

    fun load(page: Int = 1) {
        val filter = _uiState.value.statusFilter
        val seq = ++loadSeq
        // The full-screen spinner is skipped during refresh(), which has already set isRefreshing
        // and shows its own indicator.
        _uiState.update {
            it.copy(
                isLoading = page == 1 && !it.isRefreshing,
                error = null,
            )
        }
        viewModelScope.launch {
            val r = agentRepository.getCommissions(status = filter, page = page)
            // A later load (another filter or a refresh) has started; its answer is the one shown.
            if (seq != loadSeq) return@launch
            when (r) {
                is Resource.Success -> {
                    val payload = r.data.data ?: CommissionListData()
                    // Page 1 replaces the list and later pages append; the paging position comes
                    // from the server, e.g. currentPage 2 of lastPage 4 keeps hasMore true.
                    _uiState.update {
                        it.copy(
                            isLoading = false,
                            isRefreshing = false,
                            error = null,
                            records = if (page == 1) payload.data else it.records + payload.data,
                            page = payload.currentPage,
                            lastPage = payload.lastPage,
                            total = payload.total,
                        )
                    }
                    if (refreshHintPending) {
                        refreshHintPending = false
                        notify("刷新成功")
                    }
                }
                is Resource.Error -> {
                    // Cleared on failure too, so a later filter load cannot announce a refresh.
                    refreshHintPending = false
                    _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = r.message) }
                    // The screen shows the error only while the list is empty; over cards it goes
                    // to the snackbar.
                    if (_uiState.value.records.isNotEmpty()) _events.emit(r.message)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun refresh() {
        // Both flags are set before load(), so its success can post the hint and it leaves
        // isLoading false.
        refreshHintPending = true
        _uiState.update { it.copy(isRefreshing = true) }
        load(page = 1)
    }

    fun loadMore() {
        val s = _uiState.value
        // Only one next-page request at a time, none while the first page loads, and none past the
        // last page.
        if (s.isLoadingMore || s.isLoading || s.isRefreshing || s.page >= s.lastPage) return
        // Read without incrementing, so this request never cancels a reload, but any reload
        // started afterwards makes its answer stale.
        val seq = loadSeq
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            // Uses the snapshot taken at the guard: on page 2 this asks for page 3.
            val r = agentRepository.getCommissions(status = s.statusFilter, page = s.page + 1)
            // The list was loaded anew meanwhile, so this page no longer follows it.
            if (seq != loadSeq) { _uiState.update { it.copy(isLoadingMore = false) }; return@launch }
            when (r) {
                is Resource.Success -> {
                    val payload = r.data.data ?: CommissionListData()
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
                    // Records and page stay as they were, so a retry requests the same page again.
                    _uiState.update { it.copy(isLoadingMore = false) }
                    _events.emit(r.message)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun setStatusFilter(status: String?) {
        if (_uiState.value.statusFilter == status) return // 同一 tab 重复点不重发
        _uiState.update { it.copy(statusFilter = status) }
        load(page = 1)
    }

    fun notify(msg: String) {
        // emit suspends, so it runs in a coroutine and notify can be called from non-suspending UI
        // code.
        viewModelScope.launch { _events.emit(msg) }
    }

    companion object {
        const val PAGE_SIZE = 20
    }
}
