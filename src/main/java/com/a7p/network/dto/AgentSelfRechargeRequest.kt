package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** Request body for an agent self-recharge. */
@Serializable
data class AgentSelfRechargeRequest(
    val amount: Double,
)
