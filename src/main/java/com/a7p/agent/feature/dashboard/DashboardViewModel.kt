/*
 * Holds dashboard screen state. load and refresh each fetch the dashboard, then fetch ads only if
 * that succeeds, and publish one new DashboardUiState; refresh also emits a one-off message on
 * events. State is replaced through copy, so fields a step does not set keep their previous
 * values.
 */
package com.a7p.agent.feature.dashboard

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
import kotlinx.coroutines.launch

@HiltViewModel
class DashboardViewModel @Inject constructor(
    private val agentRepository: AgentRepository
) : ViewModel() {

    private val _uiState = MutableStateFlow(DashboardUiState())
    val uiState: StateFlow<DashboardUiState> = _uiState.asStateFlow()

    /**
     * The single extra buffer slot lets emit return without waiting on a slow collector; with no
     * collector the message is simply dropped.
     */
    private val _events = MutableSharedFlow<String>(extraBufferCapacity = 1)
    val events: SharedFlow<String> = _events.asSharedFlow()

    init {
        // The first fetch starts as soon as the ViewModel is created, so the screen needs no
        // initial call.
        load()
    }

    fun load() {
        // Sets the loading flag and clears any old error before the request; existing data and ads
        // stay until replaced.
        _uiState.value = _uiState.value.copy(isLoading = true, error = null)
        viewModelScope.launch {
            when (val result = agentRepository.getDashboard()) {
                is Resource.Success -> {
                    // A failed ads request falls back to an empty list.
                    val ads = when (val adsResult = agentRepository.getAds()) {
                        is Resource.Success -> adsResult.data.orEmpty()
                        else -> emptyList()
                    }
                    // Only a successful dashboard fetch replaces data and ads; on an error they
                    // keep their earlier values and only the message changes.
                    _uiState.value = _uiState.value.copy(
                        isLoading = false,
                        error = null,
                        data = result.data.data,
                        ads = ads
                    )
                }
                is Resource.Error -> _uiState.value = _uiState.value.copy(isLoading = false, error = result.message)
                is Resource.Loading -> {}
            }
        }
    }

    fun refresh() {
        // Same flow as load but driven by isRefreshing, so a pull gesture can show its own
        // indicator instead of the full loading state.
        _uiState.value = _uiState.value.copy(isRefreshing = true, error = null)
        viewModelScope.launch {
            when (val result = agentRepository.getDashboard()) {
                is Resource.Success -> {
                    // A failed ads request falls back to an empty list.
                    val ads = when (val adsResult = agentRepository.getAds()) {
                        is Resource.Success -> adsResult.data.orEmpty()
                        else -> emptyList()
                    }
                    _uiState.value = _uiState.value.copy(
                        isRefreshing = false,
                        error = null,
                        data = result.data.data,
                        ads = ads
                    )
                    // Sent only after a successful refresh; a failed refresh reports through error
                    // instead.
                    notify("刷新成功")
                }
                is Resource.Error -> _uiState.value = _uiState.value.copy(isRefreshing = false, error = result.message)
                is Resource.Loading -> {}
            }
        }
    }

    fun notify(msg: String) {
        // Launching keeps notify non-suspending for callers.
        viewModelScope.launch {
            _events.emit(msg)
        }
    }
}
