package com.a7p.agent.feature.wallet

import com.a7p.network.dto.AgentDashboardData

/**
 * A failed reload only sets error, so balances loaded earlier stay on screen.
 */
data class WalletUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val data: AgentDashboardData? = null,
)
