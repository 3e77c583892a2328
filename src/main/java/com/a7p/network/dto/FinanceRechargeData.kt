/*
 * Holds a decoded recharge result; missing JSON keys become null, and the snake_case keys map to
 * the camelCase properties.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FinanceRechargeData(
    @SerialName("out_trade_no") val outTradeNo: String? = null,
    val amount: String? = null,
    @SerialName("qr_url") val qrUrl: String? = null,
)
