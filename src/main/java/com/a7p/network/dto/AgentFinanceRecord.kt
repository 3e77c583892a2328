package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 代理资金流水：type 为 recharge / consumption / commission / withdrawal / refund / adjust */
@Serializable
data class AgentFinanceRecord(
    val id: Long? = null,
    val type: String? = null,
    val amount: String? = null,
    @SerialName("balance_after") val balanceAfter: String? = null,
    val remark: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
