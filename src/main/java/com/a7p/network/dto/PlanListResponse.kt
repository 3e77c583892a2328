/*
 * Envelope for a plan-list reply; each field has a default, so absent keys decode as 0 or null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlanListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: PlanListData? = null,
) : ApiEnvelope<PlanListData>
