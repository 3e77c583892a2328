/*
 * Holds one commission entry decoded from snake_case JSON keys by kotlinx.serialization, and every
 * field is nullable with a null default so absent keys decode to null.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Amount, rate and amountYuan stay strings, so callers must parse them before doing arithmetic;
 * fromUser and license are nested objects decoded alongside the record.
 */
@Serializable
data class CommissionRecord(
    val id: Long? = null,
    @SerialName("agent_id") val agentId: Long? = null,
    @SerialName("from_user_id") val fromUserId: Long? = null,
    @SerialName("license_id") val licenseId: Long? = null,
    @SerialName("order_id") val orderId: Long? = null,
    val amount: String? = null,
    val rate: String? = null,
    val level: Int? = null,
    val status: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
    @SerialName("amount_yuan") val amountYuan: String? = null,
    @SerialName("from_user") val fromUser: CommissionFromUser? = null,
    val license: CommissionLicense? = null
)
