package com.a7p.agent.feature.licenses

import com.a7p.network.dto.AgentDashboardProduct
import com.a7p.network.dto.AgentLicenseCard
import com.a7p.network.dto.AgentLicenseGenerateData

/**
 * Generate License 屏 UI state。
 */
data class GenerateLicenseUiState(
    val isLoading: Boolean = false,
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val products: List<AgentDashboardProduct> = emptyList(),
    val cards: List<AgentLicenseCard> = emptyList(),
    val selectedProductId: Long? = null,
    val selectedCardId: Long? = null,
    val count: String = "1",
    val balanceSource: String = "product",
    val remark: String = "",
    val result: AgentLicenseGenerateData? = null,
    val accountBalance: String? = null,
    val walletBalance: String? = null,
)
