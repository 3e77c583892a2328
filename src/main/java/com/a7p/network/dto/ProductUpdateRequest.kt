/*
 * Request body with a product name, an integer market flag and an optional download URL, using
 * snake_case keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductUpdateRequest(
    val name: String,
    @SerialName("market_enabled") val marketEnabled: Int = 0,
    @SerialName("download_url") val downloadUrl: String? = null
)
