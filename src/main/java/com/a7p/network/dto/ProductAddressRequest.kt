package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Carries a product's download URL and/or version name.
 */
@Serializable
data class ProductAddressRequest(
    @SerialName("download_url") val downloadUrl: String? = null,
    @SerialName("version_name") val versionName: String? = null,
)
