/*
 * Holds one plan record decoded by kotlinx.serialization, mapping snake_case JSON keys onto Kotlin
 * properties.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

/**
 * Every property has a default, so decoding succeeds when a key is absent, with id becoming 0.
 * Prices stay strings, and features is kept as a raw JsonElement, accepting any JSON shape.
 */
@Serializable
data class Plan(
    val id: Long = 0,
    val name: String? = null,
    @SerialName("price_monthly") val priceMonthly: String? = null,
    @SerialName("price_yearly") val priceYearly: String? = null,
    @SerialName("max_products") val maxProducts: Int? = null,
    @SerialName("max_licenses_per_product") val maxLicensesPerProduct: Int? = null,
    @SerialName("max_api_calls_daily") val maxApiCallsDaily: Int? = null,
    val features: JsonElement? = null,
    val status: Int? = null,
    @SerialName("sort_order") val sortOrder: Int? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    @SerialName("is_current") val isCurrent: Boolean? = null,
)
