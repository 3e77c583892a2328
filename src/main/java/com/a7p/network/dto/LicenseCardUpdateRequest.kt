/*
 * Holds the optional fields for updating a license card, each defaulting to null; @SerialName maps
 * the multi-word properties to snake_case keys when serialized.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class LicenseCardUpdateRequest(
    val name: String? = null,
    @SerialName("duration_type") val durationType: String? = null,
    @SerialName("duration_days") val durationDays: Int? = null,
    @SerialName("use_limit") val useLimit: Int? = null,
    val price: String? = null,
    @SerialName("max_devices") val maxDevices: Int? = null,
)
