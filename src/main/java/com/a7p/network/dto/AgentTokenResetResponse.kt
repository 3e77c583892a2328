/*
 * Response envelope that wraps AgentTokenResetData; absent fields decode as code 0, null message
 * and null data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentTokenResetResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: AgentTokenResetData? = null,
) : ApiEnvelope<AgentTokenResetData>
