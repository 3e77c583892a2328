/*
 * Holds a withdrawal reply's optional amount, which decodes to null when absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class FinanceWithdrawData(
    val amount: String? = null,
)
