/*
 * Decodes a plan subscription payload with kotlinx.serialization; every field defaults to null, so
 * missing JSON keys still decode.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class PlanSubscribeData(
    @SerialName("out_trade_no") val outTradeNo: String? = null,
    val amount: String? = null,
    @SerialName("qr_url") val qrUrl: String? = null,
    @SerialName("plan_name") val planName: String? = null,
    val paid: Boolean? = null,
)
