/*
 * One date and amount point of a commission trend; missing fields decode as null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentCommissionTrendPoint(
    val date: String? = null,
    val amount: Int? = null
)
