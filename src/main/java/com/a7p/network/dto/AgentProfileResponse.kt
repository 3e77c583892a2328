/*
 * Serializable profile reply wrapping code, message and data for ApiEnvelope; each field has a
 * default, so absent keys still decode.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentProfileResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: AgentProfileData? = null,
) : ApiEnvelope<AgentProfileData>
