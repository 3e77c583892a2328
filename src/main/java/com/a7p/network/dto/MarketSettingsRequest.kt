/*
 * Holds the market settings sent as JSON, with snake_case keys mapped by @SerialName.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * All fields default to 0 or null, so any key may be absent when decoding.
 */
@Serializable
data class MarketSettingsRequest(
    @SerialName("market_enabled") val marketEnabled: Int = 0,
    @SerialName("download_url") val downloadUrl: String? = null,
    @SerialName("market_cover") val marketCover: String? = null,
    @SerialName("market_intro") val marketIntro: String? = null,
    @SerialName("market_category") val marketCategory: String? = null,
)
