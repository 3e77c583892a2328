/*
 * Holds dashboard chart data decoded by kotlinx.serialization, with per-day series lists beside
 * overall totals and snake_case keys mapped to properties.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Missing keys decode to empty lists or zero. Nothing checks that the series match dates in length
 * or that the totals equal their sums.
 */
@Serializable
data class DevDashboardChartData(
    val dates: List<String> = emptyList(),
    val activations: List<Int> = emptyList(),
    val verifies: List<Int> = emptyList(),
    @SerialName("new_users") val newUsers: List<Int> = emptyList(),
    val expired: List<Int> = emptyList(),
    @SerialName("total_activations") val totalActivations: Int = 0,
    @SerialName("total_verifies") val totalVerifies: Int = 0,
    @SerialName("total_users") val totalUsers: Int = 0,
    @SerialName("total_expired") val totalExpired: Int = 0
)
