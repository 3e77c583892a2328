/*
 * Holds one license record decoded from JSON, where snake_case keys map to these properties and
 * every field has a default, so absent keys still decode.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Price and cost price stay as decimal strings defaulting to "0.00", and java.io.Serializable
 * allows Java serialization of instances.
 */
@Serializable
data class AgentLicenseItem(
    val id: Long = 0,
    @SerialName("license_key") val licenseKey: String? = null,
    val type: String? = null,
    @SerialName("product_id") val productId: Long = 0,
    @SerialName("duration_days") val durationDays: Int = 0,
    val price: String = "0.00",
    @SerialName("cost_price") val costPrice: String = "0.00",
    val status: Int = 0,
    val remark: String? = null,
    @SerialName("used_count") val usedCount: Int = 0,
    @SerialName("activated_at") val activatedAt: String? = null,
    @SerialName("expired_at") val expiredAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    val product: ProductNested? = null,
    @SerialName("card_type") val cardType: CardTypeNested? = null,
) : java.io.Serializable
