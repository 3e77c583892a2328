package com.a7p.agent.feature.licenses

import com.a7p.network.dto.AgentDashboardProduct
import com.a7p.network.dto.AgentLicenseItem

/**
 * 卡密页 UI 状态。
 */
data class LicensesUiState(
    val isLoading: Boolean = false,
    val isRefreshing: Boolean = false,
    val isLoadingMore: Boolean = false,
    val error: String? = null,
    val records: List<AgentLicenseItem> = emptyList(),
    val page: Int = 1,
    val lastPage: Int = 1,
    val total: Int = 0,
    val statusFilter: Int? = null,
    val keyword: String = "",
    val productFilter: Long? = null,
    val products: List<AgentDashboardProduct> = emptyList(),
    val isL2: Boolean = false,
    val forbidden: Boolean = false
)
