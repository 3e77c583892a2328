/*
 * Describes a like-action response; code, message and data fall back to 0 or null when missing
 * from the JSON.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MarketLikeResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: MarketLikeData? = null
) : ApiEnvelope<MarketLikeData>
