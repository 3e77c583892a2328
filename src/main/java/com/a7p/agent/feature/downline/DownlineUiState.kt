/*
 * Sub-agent list state: page and lastPage start at 1 and total at 0, with separate isLoading and
 * isLoadingMore flags.
 */
package com.a7p.agent.feature.downline

import com.a7p.network.dto.SubAgentRecord

data class DownlineUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val records: List<SubAgentRecord> = emptyList(),
    val page: Int = 1,
    val lastPage: Int = 1,
    val total: Int = 0,
)
