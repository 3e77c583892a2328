/*
 * Immutable snapshot of the dashboard screen; a null error means no failure, and ads default to
 * empty.
 */
package com.a7p.agent.feature.dashboard

import com.a7p.network.dto.AgentAd
import com.a7p.network.dto.AgentDashboardData

data class DashboardUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val error: String? = null,
    val data: AgentDashboardData? = null,
    val ads: List<AgentAd> = emptyList(),
)
