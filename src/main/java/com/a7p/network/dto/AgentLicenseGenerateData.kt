/*
 * Decoded reply to a license generation request: count, total cost and remaining balance, with
 * defaults when a field is absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentLicenseGenerateData(
    val count: Int = 0,
    @SerialName("total_cost") val totalCost: String = "0.00",
    val balance: String = "0.00",
    @SerialName("balance_source") val balanceSource: String? = null,
)
