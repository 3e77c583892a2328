/*
 * Serializable agent card price record that maps snake_case JSON keys onto camelCase properties;
 * every field has a default, so absent keys still decode.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Prices are kept as decimal strings defaulting to "0.00", while the name and both duration fields
 * stay null when absent.
 */
@Serializable
data class AgentCardPrice(
    val id: Long = 0,
    val name: String? = null,
    @SerialName("dev_price") val devPrice: String = "0.00",
    @SerialName("agent_price") val agentPrice: String = "0.00",
    @SerialName("has_custom") val hasCustom: Boolean = false,
    @SerialName("duration_type") val durationType: String? = null,
    @SerialName("duration_days") val durationDays: Int? = null,
)
