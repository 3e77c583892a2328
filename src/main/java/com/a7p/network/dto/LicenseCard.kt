/*
 * Holds a license card record read through kotlinx.serialization, mapping snake_case JSON keys to
 * camelCase properties and nesting an optional product.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys missing from the input become zero, null or "0.00" instead
 * of failing decoding; price stays a string, not a number.
 */
@Serializable
data class LicenseCard(
    val id: Long = 0,
    @SerialName("user_id") val userId: Long = 0,
    @SerialName("product_id") val productId: Long = 0,
    val name: String? = null,
    @SerialName("duration_type") val durationType: String? = null,
    @SerialName("duration_days") val durationDays: Int? = null,
    @SerialName("use_limit") val useLimit: Int? = null,
    val price: String = "0.00",
    @SerialName("max_devices") val maxDevices: Int? = null,
    val status: Int = 0,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val product: Product? = null
)
