/*
 * Serializable page of agents, mapping snake_case pagination keys onto camelCase fields.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode as page 1 of 1 with no agents, and from and to stay null.
 */
@Serializable
data class AgentListData(
    @SerialName("current_page") val currentPage: Int = 1,
    @SerialName("per_page") val perPage: Int = 12,
    val data: List<Agent> = emptyList(),
    @SerialName("last_page") val lastPage: Int = 1,
    val total: Int = 0,
    val from: Int? = null,
    val to: Int? = null
)
