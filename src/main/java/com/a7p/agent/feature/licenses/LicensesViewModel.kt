/*
 * Keeps the state of a paged, filterable list of the agent's licenses for the UI, plus a level-2
 * flag and a product list taken from the agent's profile and dashboard, all fetched through
 * AgentRepository. Creation starts the profile load and the first page. Filter changes, refresh
 * and search all pass through load(page = 1), which bumps loadSeq so that only the newest
 * first-page answer is applied. loadMore appends the following page and discards its answer if a
 * first-page load began meanwhile. The UI reads uiState, and one-off messages go out through
 * events.
 */
package com.a7p.agent.feature.licenses

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.network.dto.AgentLicenseListResponse
import com.a7p.network.dto.AgentProfileResponse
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
class LicensesViewModel @Inject constructor(
    private val agentRepository: AgentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(LicensesUiState())
    val uiState: StateFlow<LicensesUiState> = _uiState.asStateFlow()

    /**
     * Nothing is replayed, so a message emitted while no one collects is not delivered later.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    // Counts first-page loads; an answer to a request made before the latest one is dropped.
    private var loadSeq = 0

    init {
        loadProfile()
        load(page = 1)
    }

    private fun loadProfile() {
        viewModelScope.launch {
            when (val result = agentRepository.getProfile()) {
                is Resource.Success -> {
                    // Missing profile data counts as level 0, so not level 2; failures leave
                    // the flag unchanged.
                    val level = result.data.data?.level ?: 0
                    _uiState.update { it.copy(isL2 = level == 2) }
                }
                else -> Unit
            }
            // Runs only after the profile request has finished, in the same coroutine; a failed
            // dashboard call leaves products as they were.
            val dash = agentRepository.getDashboard()
            if (dash is Resource.Success) _uiState.update { it.copy(products = dash.data.data?.products ?: emptyList()) }
        }
    }

    fun load(page: Int = 1) {
        // The filters and keyword are read now, before the request starts, so setters must update
        // the state before calling load, as they do.
        val ui = _uiState.value
        val seq = ++loadSeq
        // The full-screen loading flag is set only for page 1 and not during a refresh, so a
        // pull-to-refresh shows only its own indicator.
        _uiState.update {
            it.copy(
                isLoading = page == 1 && !it.isRefreshing,
                error = null,
                forbidden = false
            )
        }
        viewModelScope.launch {
            val result = agentRepository.getLicenses(
                status = ui.statusFilter,
                productId = ui.productFilter,
                keyword = ui.keyword.takeIf { it.isNotBlank() },
                page = page
            )
            // A later load (other filters, a search or a refresh) has started; its answer is the
            // one shown.
            if (seq != loadSeq) return@launch
            when (result) {
                is Resource.Success -> {
                    // An empty body becomes an empty Paginated; page 1 replaces the records and
                    // any later page is appended to them.
                    val paginated = result.data.data ?: Paginated()
                    _uiState.update { state ->
                        state.copy(
                            isLoading = false,
                            isRefreshing = false,
                            error = null,
                            records = if (page == 1) paginated.data else state.records + paginated.data,
                            page = paginated.currentPage,
                            lastPage = paginated.lastPage,
                            total = paginated.total
                        )
                    }
                }
                is Resource.Error -> {
                    // Forbidden is kept apart from other errors and clears the error message, so
                    // the UI shows only one of the two states.
                    if (result.code == ErrorCode.FORBIDDEN) {
                        _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = null, forbidden = true) }
                    } else {
                        _uiState.update { it.copy(isLoading = false, isRefreshing = false, error = result.message) }
                    }
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun refresh() {
        // Set before load so that load sees isRefreshing and leaves isLoading false.
        _uiState.update { it.copy(isRefreshing = true) }
        load(page = 1)
    }

    fun loadMore() {
        val ui = _uiState.value
        // At most one page request runs at a time, and none while a first-page load is pending or
        // access is forbidden.
        if (ui.isLoadingMore || ui.isLoading || ui.isRefreshing || ui.forbidden) return
        // For example, with page 3 and lastPage 3 there is nothing left to fetch.
        if (ui.page >= ui.lastPage) return
        // Read without incrementing, so a page request never invalidates a first-page load; a
        // later load does invalidate this one.
        val seq = loadSeq
        _uiState.update { it.copy(isLoadingMore = true) }
        viewModelScope.launch {
            val result = agentRepository.getLicenses(
                status = ui.statusFilter,
                productId = ui.productFilter,
                keyword = ui.keyword.takeIf { it.isNotBlank() },
                page = ui.page + 1
            )
            // The list was loaded anew meanwhile, so this page no longer follows it.
            if (seq != loadSeq) { _uiState.update { it.copy(isLoadingMore = false) }; return@launch }
            when (result) {
                is Resource.Success -> {
                    val paginated = result.data.data ?: Paginated()
                    _uiState.update { state ->
                        state.copy(
                            isLoadingMore = false,
                            records = state.records + paginated.data,
                            page = paginated.currentPage,
                            lastPage = paginated.lastPage,
                            total = paginated.total
                        )
                    }
                }
                is Resource.Error -> {
                    // A failed extra page keeps the records already shown and reports the failure
                    // as a one-off message instead of setting error.
                    _uiState.update { it.copy(isLoadingMore = false) }
                    _events.emit(result.message)
                }
                is Resource.Loading -> Unit
            }
        }
    }

    fun setStatusFilter(status: Int?) {
        // Choosing the current filter again does not reload.
        if (_uiState.value.statusFilter == status) return
        _uiState.update { it.copy(statusFilter = status) }
        load(page = 1)
    }

    fun setProductFilter(productId: Long?) {
        if (_uiState.value.productFilter == productId) return
        _uiState.update { it.copy(productFilter = productId) }
        load(page = 1)
    }

    fun setKeyword(keyword: String) {
        // Only stored; the list changes once search() is called.
        _uiState.update { it.copy(keyword = keyword) }
    }

    fun search() {
        load(page = 1)
    }

    fun notify(msg: String) {
        // A coroutine is started because emit suspends.
        viewModelScope.launch { _events.emit(msg) }
    }
}
