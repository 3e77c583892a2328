/*
 * Serializable request body carrying a recharge amount and its reason.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentRechargeRequest(
    val amount: Double,
    val reason: String
)
