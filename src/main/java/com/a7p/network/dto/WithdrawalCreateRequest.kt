package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 提现请求入参 */
@Serializable
data class WithdrawalCreateRequest(
    val amount: Double,
    @SerialName("real_name") val realName: String,
    @SerialName("alipay_account") val alipayAccount: String,
    @SerialName("bank_account") val bankAccount: String? = null,
)
