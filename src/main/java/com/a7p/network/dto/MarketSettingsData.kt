/*
 * Holds market settings decoded by kotlinx.serialization, with each snake_case JSON key mapped to
 * a property through SerialName.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a payload missing any key still decodes, giving false, 0 or
 * null for it.
 */
@Serializable
data class MarketSettingsData(
    @SerialName("has_cards") val hasCards: Boolean = false,
    @SerialName("market_enabled") val marketEnabled: Int = 0,
    @SerialName("market_cover") val marketCover: String? = null,
    @SerialName("download_url") val downloadUrl: String? = null,
    @SerialName("market_intro") val marketIntro: String? = null,
    @SerialName("market_category") val marketCategory: String? = null,
)
