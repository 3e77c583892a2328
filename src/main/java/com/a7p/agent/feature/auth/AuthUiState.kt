package com.a7p.agent.feature.auth

/**
 * loggedIn turns true only after a successful sign-in with the agent role.
 */
data class AuthUiState(
    val account: String = "",
    val password: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val loggedIn: Boolean = false,
)
