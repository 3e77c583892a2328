/*
 * Decodes a response envelope whose data is a nullable list of agent product tokens.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Defaults let decoding succeed when any field is absent.
 */
@Serializable
data class AgentTokenResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: List<AgentProductToken>? = null,
) : ApiEnvelope<List<AgentProductToken>?>
