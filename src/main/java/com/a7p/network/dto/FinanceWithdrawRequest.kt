/*
 * Serializes a withdrawal request, sending the account and name under snake_case JSON keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class FinanceWithdrawRequest(
    /** 提现金额 */
    val amount: String,
    @SerialName("alipay_account") val alipayAccount: String,
    @SerialName("real_name") val realName: String,
)
