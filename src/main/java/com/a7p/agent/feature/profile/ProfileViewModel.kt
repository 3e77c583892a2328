/*
 * Loads the agent's profile once, when the viewmodel is created, and offers a logout. init sets
 * isLoading before launching the request, so the first state a screen collects already shows
 * loading. A successful result stores the inner data of the response envelope (result.data.data),
 * and an error stores its message.
 */
package com.a7p.agent.feature.profile

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.Resource
import com.a7p.network.repository.AgentRepository
import com.a7p.network.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class ProfileViewModel @Inject constructor(
    private val agentRepository: AgentRepository,
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(ProfileUiState())
    val uiState: StateFlow<ProfileUiState> = _uiState.asStateFlow()

    init {
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            when (val result = agentRepository.getProfile()) {
                is Resource.Success -> _uiState.update { it.copy(isLoading = false, profile = result.data.data) }
                is Resource.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
                is Resource.Loading -> Unit
            }
        }
    }

    /**
     * This is a suspend function, so the caller runs it in a coroutine and can wait for it to
     * finish before leaving the screen.
     */
    suspend fun logout() {
        // AuthRepositoryImpl keeps the local session when the server call fails, so it is cleared
        // here in that case; the user is logged out locally either way.
        if (authRepository.logout() is Resource.Error) authRepository.clearSession()
    }
}
