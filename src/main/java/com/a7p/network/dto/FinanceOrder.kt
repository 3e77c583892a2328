/*
 * Holds one order record decoded from JSON with kotlinx.serialization, mapping the snake_case keys
 * onto camelCase properties. Every property has a default, so a missing key decodes to null or an
 * empty list instead of failing.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * A missing license_keys key yields an empty list. Because the type is non-nullable, an explicit
 * JSON null for that key is rejected under default Json settings, unlike the nullable fields.
 */
@Serializable
data class FinanceOrder(
    @SerialName("out_trade_no") val outTradeNo: String? = null,
    @SerialName("product_id") val productId: Long? = null,
    @SerialName("product_name") val productName: String? = null,
    @SerialName("card_id") val cardId: Long? = null,
    @SerialName("card_name") val cardName: String? = null,
    val count: Int? = null,
    val amount: String? = null,
    val email: String? = null,
    @SerialName("pay_method") val payMethod: String? = null,
    val status: String? = null,
    @SerialName("trade_no") val tradeNo: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("agent_id") val agentId: Long? = null,
    @SerialName("channel_code") val channelCode: String? = null,
    @SerialName("license_data") val licenseData: String? = null,
    @SerialName("status_text") val statusText: String? = null,
    @SerialName("pay_text") val payText: String? = null,
    @SerialName("license_keys") val licenseKeys: List<String> = emptyList(),
)
