/*
 * Request body that asks for a number of licenses for one product and card.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * balanceSource falls back to "product" unless the caller picks another source, and remark is
 * optional.
 */
@Serializable
data class AgentLicenseGenerateRequest(
    @SerialName("product_id") val productId: Long,
    @SerialName("card_id") val cardId: Long,
    val count: Int,
    @SerialName("balance_source") val balanceSource: String = "product",
    val remark: String? = null,
)
