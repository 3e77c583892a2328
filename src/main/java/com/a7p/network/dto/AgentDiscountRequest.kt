package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

// ── 折扣 ──

@Serializable
data class AgentDiscountRequest(
    @SerialName("discount_rate") val discountRate: Int,
)
