/*
 * Immutable snapshot of the commission list screen: loading flags, accumulated records, paging
 * position and the active status filter.
 */
package com.a7p.agent.feature.commissions

import com.a7p.network.dto.CommissionRecord

data class CommissionUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val records: List<CommissionRecord> = emptyList(),
    val page: Int = 1,
    val lastPage: Int = 1,
    val total: Int = 0,
    /** null = ALL / "pending" / "settled". */
    val statusFilter: String? = null,
) {
    val items: List<CommissionRecord> get() = records
    val hasMore: Boolean get() = page < lastPage
    /**
     * Example: page 2 of lastPage 5 gives "3"; on the last page it is null.
     */
    val nextCursor: String? get() = if (hasMore) (page + 1).toString() else null
}
