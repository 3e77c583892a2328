/*
 * Carries plan details decoded from JSON, mapping snake_case keys onto properties.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so absent keys decode without errors.
 */
@Serializable
data class DashboardPlan(
    val name: String? = null,
    @SerialName("expired_at") val expiredAt: String? = null,
    val type: String? = null,
    @SerialName("is_free") val isFree: Boolean? = null,
    @SerialName("days_left") val daysLeft: Int? = null,
)
