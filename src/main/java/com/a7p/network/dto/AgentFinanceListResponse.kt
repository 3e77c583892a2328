/*
 * Carries one page of agent finance records in the shared response envelope.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * Without a data key in the JSON, the page decodes as null.
 */
@Serializable
data class AgentFinanceListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: Paginated<AgentFinanceRecord>? = null,
) : ApiEnvelope<Paginated<AgentFinanceRecord>>
