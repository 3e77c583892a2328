/*
 * Serializable response envelope for a plan subscription; if code, message or data are missing
 * from the JSON, they decode to 0, null and null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlanSubscribeResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: PlanSubscribeData? = null,
) : ApiEnvelope<PlanSubscribeData>
