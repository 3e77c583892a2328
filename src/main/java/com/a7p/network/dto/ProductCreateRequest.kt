/*
 * Serializable product-creation payload in which only name must be given and every other property
 * has a default.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The market flag is an Int defaulting to 0, unlike the string-typed blacklist flag.
 */
@Serializable
data class ProductCreateRequest(
    val name: String,
    val slug: String? = null,
    @SerialName("app_secret") val appSecret: String? = null,
    @SerialName("api_password") val apiPassword: String? = null,
    @SerialName("channel_code") val channelCode: String? = null,
    @SerialName("market_enabled") val marketEnabled: Int = 0,
    @SerialName("download_url") val downloadUrl: String? = null
)
