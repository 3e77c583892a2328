/*
 * Serializable API envelope whose payload is a plain string; absent JSON fields default to code 0
 * and null message and data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentMessageResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: String? = null
) : ApiEnvelope<String>
