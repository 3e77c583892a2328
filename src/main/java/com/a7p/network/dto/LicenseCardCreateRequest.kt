/*
 * Describes a request to create a license card, serialized with kotlinx, mapping camelCase
 * properties to snake_case keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Duration days, use limit and max devices default to null, so callers may omit them.
 */
@Serializable
data class LicenseCardCreateRequest(
    val name: String,
    @SerialName("product_id") val productId: Long,
    @SerialName("duration_type") val durationType: String,
    @SerialName("duration_days") val durationDays: Int? = null,
    @SerialName("use_limit") val useLimit: Int? = null,
    val price: String,
    @SerialName("max_devices") val maxDevices: Int? = null,
)
