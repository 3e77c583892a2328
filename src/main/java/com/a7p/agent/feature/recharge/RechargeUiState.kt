package com.a7p.agent.feature.recharge

import com.a7p.network.dto.FinanceRechargeData

/**
 * error covers both a rejected amount and a failed request; a non-null result means the order
 * was created and its QR code is shown.
 */
data class RechargeUiState(
    val amountText: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
    val result: FinanceRechargeData? = null,
)
