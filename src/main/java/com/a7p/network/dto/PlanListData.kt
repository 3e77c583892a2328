package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The plans on offer and the one in force; currentPlan is null without a subscription.
 */
@Serializable
data class PlanListData(
    val plans: List<Plan> = emptyList(),
    @SerialName("current_plan") val currentPlan: CurrentPlan? = null,
)
