/*
 * Holds product and license quotas; either may be absent, leaving null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class DashboardPlanUsage(
    val products: UsageQuota? = null,
    val licenses: UsageQuota? = null,
)
