/*
 * Decodes one dashboard product from JSON; every property defaults to null so absent keys still
 * decode, and SerialName maps snake_case keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentDashboardProduct(
    val id: Long? = null,
    val name: String? = null,
    @SerialName("app_id") val appId: String? = null,
    val balance: Int? = null,
    @SerialName("balance_yuan") val balanceYuan: String? = null,
)
