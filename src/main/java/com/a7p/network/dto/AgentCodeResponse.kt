/*
 * Decodes a response that carries only a code and an optional message, with no data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Missing fields decode as code 0 and a null message.
 */
@Serializable
data class AgentCodeResponse(
    override val code: Int = 0,
    override val message: String? = null,
) : CodeMessageEnvelope
