package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 提现申请数据模型
 */
@Serializable
data class FinanceWithdrawal(
    val id: Long? = null,
    @SerialName("agent_id") val agentId: Long? = null,
    @SerialName("user_id") val userId: Int? = null,
    val type: String? = null,
    @SerialName("real_name") val realName: String? = null,
    @SerialName("alipay_account") val alipayAccount: String? = null,
    @SerialName("bank_account") val bankAccount: String? = null,
    val amount: String? = null,
    val status: String? = null,
    @SerialName("reject_reason") val rejectReason: String? = null,
    @SerialName("reviewed_at") val reviewedAt: String? = null,
    @SerialName("paid_at") val paidAt: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
