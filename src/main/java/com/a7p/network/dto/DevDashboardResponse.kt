/*
 * Serializable envelope with a status code, optional message and optional dashboard data, all
 * defaulted.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class DevDashboardResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: DevDashboardData? = null,
) : ApiEnvelope<DevDashboardData>
