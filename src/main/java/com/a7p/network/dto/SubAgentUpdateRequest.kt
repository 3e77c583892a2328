/*
 * Carries sub-agent profile changes; every field defaults to null, and pen name and both rates use
 * snake_case JSON keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubAgentUpdateRequest(
    @SerialName("pen_name") val penName: String? = null,
    val phone: String? = null,
    val email: String? = null,
    @SerialName("commission_rate") val commissionRate: Double? = null,
    @SerialName("discount_rate") val discountRate: Double? = null,
    val status: Int? = null
)
