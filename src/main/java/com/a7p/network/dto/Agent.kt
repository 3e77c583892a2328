/*
 * Holds one agent record decoded from JSON with kotlinx.serialization, mapping each snake_case key
 * onto a Kotlin property.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Agent(
    @SerialName("agent_id") val agentId: Long? = null,
    @SerialName("product_id") val productId: Long? = null,
    @SerialName("pivot_status") val pivotStatus: Int? = null,
    @SerialName("product_balance") val productBalance: String? = null,
    @SerialName("applied_at") val appliedAt: String? = null,
    val level: Int? = null,
    @SerialName("commission_rate") val commissionRate: String? = null,
    @SerialName("discount_rate") val discountRate: String? = null,
    @SerialName("agent_status") val agentStatus: Int? = null,
    @SerialName("total_commission") val totalCommission: String? = null,
    @SerialName("frozen_commission") val frozenCommission: String? = null,
    @SerialName("user_id") val userId: Long? = null,
    val username: String? = null,
    val email: String? = null,
    val balance: String? = null,
    @SerialName("product_name") val productName: String? = null,
    @SerialName("app_id") val appId: String? = null,
    @SerialName("parent_username") val parentUsername: String? = null,
    @SerialName("sub_agent_count") val subAgentCount: Int? = null,
)
