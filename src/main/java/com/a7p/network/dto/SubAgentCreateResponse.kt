/*
 * Serializable ApiEnvelope carrying one SubAgentRecord; missing fields decode to code 0, null
 * message and null data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubAgentCreateResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: SubAgentRecord? = null,
) : ApiEnvelope<SubAgentRecord>
