package com.a7p.agent.feature.downline

/**
 * The commission rate is kept as the typed percent text.
 */
data class CreateSubAgentUiState(
    val username: String = "",
    val email: String = "",
    val password: String = "",
    val commissionRateText: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
)
