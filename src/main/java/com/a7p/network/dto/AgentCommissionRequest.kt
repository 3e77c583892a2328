/*
 * Request body holding one commission rate, sent as JSON key commission_rate.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentCommissionRequest(
    @SerialName("commission_rate") val commissionRate: Double
)
