package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Active plan info. All fields nullable.
 */
@Serializable
data class CurrentPlan(
    @SerialName("plan_name") val planName: String? = null,
    val type: String? = null,
    @SerialName("expired_at") val expiredAt: String? = null,
)
