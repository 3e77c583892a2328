/*
 * Serializable payload holding a product's blacklist toggle and item list.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The enabled flag is a string defaulting to "0", and the items default to null.
 */
@Serializable
data class ProductBlacklistRequest(
    @SerialName("blacklist_enabled") val blacklistEnabled: String = "0",
    @SerialName("blacklist_items") val blacklistItems: String? = null
)
