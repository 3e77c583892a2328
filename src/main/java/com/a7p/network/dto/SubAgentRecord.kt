package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 代理下级代理记录 */
@Serializable
data class SubAgentRecord(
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
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("updated_at") val updatedAt: String? = null,
    val username: String? = null,
    val email: String? = null,
    val user: AgentSubUser? = null,
    val parent: AgentSubParent? = null,
)
