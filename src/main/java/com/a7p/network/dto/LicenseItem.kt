/*
 * Holds one license record decoded from JSON with kotlinx.serialization, mapping snake_case keys
 * to camelCase properties and carrying its nested product, user, agent and card type objects plus
 * a list of activations.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes: absent ids and
 * counts become 0, price "0.00", activations an empty list, everything else null. Timestamps stay
 * unparsed strings.
 */
@Serializable
data class LicenseItem(
    val id: Long = 0,
    @SerialName("product_id") val productId: Long = 0,
    @SerialName("user_id") val userId: Long = 0,
    @SerialName("agent_id") val agentId: Long? = null,
    @SerialName("license_key") val licenseKey: String? = null,
    val type: String? = null,
    @SerialName("card_type_id") val cardTypeId: Long? = null,
    @SerialName("duration_days") val durationDays: Int = 0,
    val price: String = "0.00",
    @SerialName("used_count") val usedCount: Int = 0,
    @SerialName("login_type") val loginType: Int = 0,
    val status: Int = 0,
    val remark: String? = null,
    val email: String? = null,
    @SerialName("pay_method") val payMethod: String? = null,
    @SerialName("is_channel") val isChannel: Boolean? = null,
    @SerialName("activated_at") val activatedAt: String? = null,
    @SerialName("expired_at") val expiredAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val product: ProductNested? = null,
    val user: UserNested? = null,
    val agent: UserNested? = null,
    @SerialName("card_type") val cardType: CardTypeNested? = null,
    val activations: List<LicenseActivation> = emptyList(),
)
