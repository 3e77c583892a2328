/*
 * Serializable result holding an integer code and string list, defaulting to zero and empty.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MarketCategoriesResponse(
    val code: Int = 0,
    val data: List<String> = emptyList(),
)
