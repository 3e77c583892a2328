/*
 * Request body for a recharge; the amount is a required string.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class FinanceRechargeRequest(
    val amount: String,
)
