package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Request body for generating licenses.
 *
 * `product_id`, `card_id`, and `count` are required, with
 * optional `remark`, `email`, and `pay_method` fields.
 */
@Serializable
data class LicenseGenerateRequest(
    @SerialName("product_id") val productId: Long,
    @SerialName("card_id") val cardId: Long,
    val count: Int,
    val remark: String? = null,
    val email: String? = null,
    @SerialName("pay_method") val payMethod: String? = null,
)
