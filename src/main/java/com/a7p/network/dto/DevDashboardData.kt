/*
 * Holds a developer dashboard snapshot decoded with kotlinx.serialization: entity counts, today's
 * license and verification tallies, balance strings, and optional plan details.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so keys absent from the input decode as 0 or null instead of
 * failing, and SerialName maps the snake_case keys onto camelCase properties.
 */
@Serializable
data class DevDashboardData(
    val products: Int = 0,
    val licenses: Int = 0,
    val online: Int = 0,
    val agents: Int = 0,
    @SerialName("today_licenses") val todayLicenses: Int = 0,
    @SerialName("today_activations") val todayActivations: Int = 0,
    @SerialName("today_verifies") val todayVerifies: Int = 0,
    @SerialName("today_verifies_success") val todayVerifiesSuccess: Int = 0,
    @SerialName("today_verifies_fail") val todayVerifiesFail: Int = 0,
    val balance: String? = null,
    @SerialName("frozen_balance") val frozenBalance: String? = null,
    @SerialName("available_balance") val availableBalance: String? = null,
    val plan: DashboardPlan? = null,
    @SerialName("plan_usage") val planUsage: DashboardPlanUsage? = null
)
