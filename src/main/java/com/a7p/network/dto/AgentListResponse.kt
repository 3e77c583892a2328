/*
 * Serializable API envelope whose payload is an AgentListData; absent JSON fields fall back to
 * code 0 and null message and data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: AgentListData? = null
) : ApiEnvelope<AgentListData>
