/*
 * Holds one decoded page of license cards plus its paging counters.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent JSON keys default to page 1 of 1, 12 per page.
 */
@Serializable
data class LicenseCardListData(
    @SerialName("current_page") val currentPage: Int = 1,
    @SerialName("per_page") val perPage: Int = 12,
    val data: List<LicenseCard> = emptyList(),
    @SerialName("last_page") val lastPage: Int = 1,
    val total: Int = 0,
)
