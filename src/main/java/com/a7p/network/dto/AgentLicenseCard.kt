/*
 * Holds one agent license card decoded from JSON; every field has a default, so absent keys still
 * produce a card.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Snake-case JSON keys map through SerialName; price stays a decimal string, and the duration
 * fields are null when absent.
 */
@Serializable
data class AgentLicenseCard(
    val id: Long = 0,
    @SerialName("product_id") val productId: Long = 0,
    val name: String? = null,
    val price: String = "0.00",
    @SerialName("duration_type") val durationType: String? = null,
    @SerialName("duration_days") val durationDays: Int? = null,
)
