/*
 * Decodes a response envelope whose data is a list of AgentCardPrice entries, read through
 * ApiEnvelope.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * If the JSON omits a field, code becomes 0 and message and data become null.
 */
@Serializable
data class AgentCardPriceListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: List<AgentCardPrice>? = null,
) : ApiEnvelope<List<AgentCardPrice>>
