/*
 * Serializable request body pairing a numeric amount with a text reason for an agent balance
 * request.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentBalanceRequest(
    val amount: Double,
    val reason: String,
)
