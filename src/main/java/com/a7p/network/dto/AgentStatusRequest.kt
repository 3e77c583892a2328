/*
 * Request body with one required integer status field.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentStatusRequest(
    val status: Int,
)
