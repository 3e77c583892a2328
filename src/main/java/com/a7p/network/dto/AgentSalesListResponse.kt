package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Agent sales list response; the data is paginated.
 */
@Serializable
data class AgentSalesListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: Paginated<AgentSalesRecord>? = null,
) : ApiEnvelope<Paginated<AgentSalesRecord>>
