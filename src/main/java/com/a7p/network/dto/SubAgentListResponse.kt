/*
 * Wraps a sub-agent page in the shared ApiEnvelope shape: a code, an optional message and nullable
 * page data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class SubAgentListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: SubAgentListData? = null,
) : ApiEnvelope<SubAgentListData>
