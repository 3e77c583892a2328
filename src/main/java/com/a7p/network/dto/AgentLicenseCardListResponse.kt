package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** Wrapper for the license card list response: {code, message, data: [...]} */
@Serializable
data class AgentLicenseCardListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: List<AgentLicenseCard>? = null,
) : ApiEnvelope<List<AgentLicenseCard>>
