/*
 * Agent creation body: username and password are required, email defaults to null, and the rate
 * serializes as commission_rate.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentCreateRequest(
    val username: String,
    val password: String,
    val email: String? = null,
    @SerialName("commission_rate") val commissionRate: Double
)
