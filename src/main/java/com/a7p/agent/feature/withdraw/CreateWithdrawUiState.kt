package com.a7p.agent.feature.withdraw

/**
 * The amount is kept as typed text (yuan); the bank account is optional.
 */
data class CreateWithdrawUiState(
    val amountText: String = "",
    val realName: String = "",
    val alipayAccount: String = "",
    val bankAccount: String = "",
    val isSubmitting: Boolean = false,
    val error: String? = null,
    val isForbidden: Boolean = false,
)
