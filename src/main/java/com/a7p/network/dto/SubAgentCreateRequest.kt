/*
 * Request body for creating a sub-agent; username, password and commission_rate are required,
 * email optional.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SubAgentCreateRequest(
    val username: String,
    val email: String? = null,
    val password: String,
    @SerialName("commission_rate") val commissionRate: Double,
)
