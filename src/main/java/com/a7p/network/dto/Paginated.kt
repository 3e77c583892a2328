package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of a list; missing keys fall back to one empty page: page 1 of 1, total 0.
 */
@Serializable
data class Paginated<T>(
    @SerialName("current_page") val currentPage: Int = 1,
    @SerialName("per_page") val perPage: Int = 20,
    val data: List<T> = emptyList(),
    @SerialName("last_page") val lastPage: Int = 1,
    val total: Int = 0,
    val from: Int? = null,
    val to: Int? = null,
)
