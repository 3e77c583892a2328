/*
 * Holds an agent's profile, with nested parent and user objects, as decoded from JSON by
 * kotlinx.serialization. Every property is nullable with a null default, so a key missing from the
 * payload decodes to null instead of failing. SerialName maps the snake_case JSON keys to
 * camelCase properties.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Money amounts are strings, except wallet_balance_fen, which is an Int. Only available_commission
 * goes through FlexibleYuanStringSerializer instead of the default string decoder.
 */
@Serializable
data class AgentProfileData(
    val username: String? = null,
    val email: String? = null,
    val phone: String? = null,
    @SerialName("has_agent") val hasAgent: Boolean? = null,
    val id: Long? = null,
    @SerialName("user_id") val userId: Long? = null,
    @SerialName("parent_id") val parentId: Long? = null,
    @SerialName("invite_code") val inviteCode: String? = null,
    @SerialName("commission_rate") val commissionRate: String? = null,
    @SerialName("discount_rate") val discountRate: String? = null,
    @SerialName("total_commission") val totalCommission: String? = null,
    @SerialName("frozen_commission") val frozenCommission: String? = null,
    val status: Int? = null,
    val level: Int? = null,
    @Serializable(with = FlexibleYuanStringSerializer::class)
    @SerialName("available_commission")
    val availableCommission: String? = null,
    @SerialName("available_commission_yuan") val availableCommissionYuan: String? = null,
    @SerialName("frozen_commission_yuan") val frozenCommissionYuan: String? = null,
    @SerialName("wallet_balance") val walletBalance: String? = null,
    @SerialName("wallet_balance_fen") val walletBalanceFen: Int? = null,
    @SerialName("sub_agent_count") val subAgentCount: Int? = null,
    val parent: AgentParent? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val user: AgentProfileUser? = null
)
