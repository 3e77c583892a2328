/*
 * Holds the finance list screen's state as one immutable snapshot, replaced through copy; page and
 * lastPage decide whether more pages remain, and typeFilter defaults to null.
 */
package com.a7p.agent.feature.finance

import com.a7p.network.dto.AgentFinanceRecord

data class FinanceUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val records: List<AgentFinanceRecord> = emptyList(),
    val page: Int = 1,
    val lastPage: Int = 1,
    val total: Int = 0,
    val typeFilter: String? = null
)
