/*
 * Holds one decoded page of end users, mapping snake_case JSON keys to Kotlin properties.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent keys fall back to the defaults, so a missing per_page decodes as 12.
 */
@Serializable
data class EndUserListData(
	@SerialName("current_page") val currentPage: Int = 1,
	@SerialName("per_page") val perPage: Int = 12,
	val data: List<EndUser> = emptyList(),
	@SerialName("last_page") val lastPage: Int = 1,
	val total: Int = 0,
)
