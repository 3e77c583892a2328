/*
 * Nullable per-level and total counts; SerialName maps the JSON keys level_1 and level_2, and
 * absent keys decode as null.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentSubAgentCount(
    @SerialName("level_1") val level1: Int? = null,
    val total: Int? = null,
    @SerialName("level_2") val level2: Int? = null,
)
