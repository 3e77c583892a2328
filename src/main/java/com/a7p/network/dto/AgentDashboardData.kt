package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * 代理端首页数据
 */
@Serializable
data class AgentDashboardData(
    @SerialName("has_agent") val hasAgent: Boolean? = null,
    @SerialName("agent_status") val agentStatus: Int? = null,
    @SerialName("products") val products: List<AgentDashboardProduct>? = null,
    @SerialName("balance") val balance: String? = null,
    @SerialName("wallet_balance") val walletBalance: String? = null,
    @SerialName("account_balance") val accountBalance: String? = null,
    @SerialName("frozen_balance") val frozenBalance: String? = null,
    @SerialName("frozen_balance_yuan") val frozenBalanceYuan: String? = null,
    @SerialName("discount_rate") val discountRate: Double? = null,
    @Serializable(with = FlexibleYuanStringSerializer::class)
    @SerialName("total_commission") val totalCommission: String? = null,
    @SerialName("pending_commission") val pendingCommission: String? = null,
    @Serializable(with = FlexibleYuanStringSerializer::class)
    @SerialName("today_commission") val todayCommission: String? = null,
    @SerialName("commission_rate") val commissionRate: Double? = null,
    @SerialName("total_sales") val totalSales: String? = null,
    @SerialName("today_sales") val todaySales: String? = null,
    @SerialName("sub_agents") val subAgents: AgentSubAgentCount? = null,
    @SerialName("commission_trend") val commissionTrend: List<AgentCommissionTrendPoint>? = null,
    @Serializable(with = FlexibleYuanStringSerializer::class)
    @SerialName("available_commission") val availableCommission: String? = null,
    @Serializable(with = FlexibleYuanStringSerializer::class)
    @SerialName("frozen_commission") val frozenCommission: String? = null,
    @SerialName("total_commission_yuan") val totalCommissionYuan: String? = null,
    @SerialName("frozen_commission_yuan") val frozenCommissionYuan: String? = null,
    @SerialName("available_commission_yuan") val availableCommissionYuan: String? = null,
    @Serializable(with = FlexibleYuanStringSerializer::class)
    @SerialName("month_commission") val monthCommission: String? = null,
    @SerialName("sub_agent_count") val subAgentCount: Int? = null,
)
