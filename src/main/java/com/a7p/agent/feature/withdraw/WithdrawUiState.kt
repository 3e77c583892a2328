/*
 * Holds a paged list of withdrawal records with loading flags, an error message and a forbidden
 * flag, starting at page 1 of 1.
 */
package com.a7p.agent.feature.withdraw

import com.a7p.network.dto.WithdrawalRecord

data class WithdrawUiState(
    val isLoading: Boolean = false,
    val isLoadingMore: Boolean = false,
    val errorMessage: String? = null,
    val records: List<WithdrawalRecord> = emptyList(),
    val page: Int = 1,
    val lastPage: Int = 1,
    val total: Int = 0,
    val forbidden: Boolean = false,
)
