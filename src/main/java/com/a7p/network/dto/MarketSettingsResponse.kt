/*
 * Wraps a MarketSettingsData payload in the ApiEnvelope code, message and data shape.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MarketSettingsResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: MarketSettingsData? = null,
) : ApiEnvelope<MarketSettingsData>
