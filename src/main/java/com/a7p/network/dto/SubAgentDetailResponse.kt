/*
 * Same shape as SubAgentCreateResponse: an ApiEnvelope whose SubAgentRecord and message default to
 * null, and code to 0.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubAgentDetailResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: SubAgentRecord? = null,
) : ApiEnvelope<SubAgentRecord>
