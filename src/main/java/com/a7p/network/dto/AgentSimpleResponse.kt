/*
 * Response envelope for agent profile updates; every field has a default, so absent JSON keys
 * decode as code 0 and null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentSimpleResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: AgentProfileUpdateData? = null,
) : ApiEnvelope<AgentProfileUpdateData>
