/*
 * Holds the login form and runs sign-in. Field edits copy into one StateFlow and clear any error;
 * login validates locally, sets isLoading, then calls the repository on viewModelScope. The screen
 * watches loggedIn to navigate, and a wrong role or a failed call ends with isLoading false and a
 * message in error.
 */
package com.a7p.agent.feature.auth

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.a7p.core.common.ErrorCode
import com.a7p.core.common.Resource
import com.a7p.network.repository.AuthRepository
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch

@HiltViewModel
class AuthViewModel @Inject constructor(
    private val authRepository: AuthRepository,
) : ViewModel() {

    private val _uiState = MutableStateFlow(AuthUiState())
    val uiState: StateFlow<AuthUiState> = _uiState.asStateFlow()

    fun onAccountChange(value: String) {
        _uiState.update { it.copy(account = value, error = null) }
    }

    fun onPasswordChange(value: String) {
        _uiState.update { it.copy(password = value, error = null) }
    }

    fun login() {
        // Snapshot taken once; the coroutine uses these values even if the fields change while the
        // call runs.
        val s = _uiState.value
        if (s.account.isBlank()) {
            _uiState.update { it.copy(error = "请输入账号") }
            return
        }
        if (s.password.isBlank()) {
            _uiState.update { it.copy(error = "请输入密码") }
            return
        }
        _uiState.update { it.copy(isLoading = true, error = null) }
        viewModelScope.launch {
            // Declared var because a success for a non-agent account is rewritten into an error
            // just below.
            var result = authRepository.login(s.account.trim(), s.password)
            // Only agent accounts may use this app; any other role's freshly saved session is
            // dropped again.
            if (result is Resource.Success && result.data.data?.role != "agent") {
                // The session is cleared before the error reaches the UI. A null inner data or
                // role also fails the check, so role "admin" and a missing role both end here.
                authRepository.clearSession()
                result = Resource.error(ErrorCode.ROLE_INVALID, "该账号不是代理账号，无法登录代理端")
            }
            when (result) {
                is Resource.Success -> _uiState.update { it.copy(isLoading = false, loggedIn = true) }
                is Resource.Error -> _uiState.update { it.copy(isLoading = false, error = result.message) }
                is Resource.Loading -> Unit
            }
        }
    }
}
