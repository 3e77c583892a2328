/*
 * Holds the whole sales screen state as one immutable snapshot: loading flags, the records loaded
 * so far, paging position, the date range filter and a forbidden flag.
 */
package com.a7p.agent.feature.sales

import com.a7p.network.dto.AgentSalesRecord

data class SalesUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val records: List<AgentSalesRecord> = emptyList(),
    val page: Int = 1,
    val lastPage: Int = 1,
    val total: Int = 0,
    val startDate: String? = null,
    val endDate: String? = null,
    /** set when backend returns 403 */
    val forbidden: Boolean = false,
)
