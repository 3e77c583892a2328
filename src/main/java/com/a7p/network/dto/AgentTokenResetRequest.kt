/*
 * Serializable request body with one required Long id; decoding fails if it is absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentTokenResetRequest(
    val id: Long
)
