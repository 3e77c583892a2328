/*
 * Serializable envelope with a status code, optional message and optional chart data, each
 * defaulted when missing.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class DevDashboardChartResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: DevDashboardChartData? = null,
) : ApiEnvelope<DevDashboardChartData>
