/*
 * Models one page of a paged product list decoded from JSON, with an optional sales summary.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent keys decode as an empty first page of twelve.
 */
@Serializable
data class ProductListData(
    @SerialName("current_page") val currentPage: Int = 1,
    @SerialName("per_page") val perPage: Int = 12,
    val data: List<Product> = emptyList(),
    @SerialName("last_page") val lastPage: Int = 1,
    val total: Int = 0,
    @SerialName("summary") val summary: ProductSalesSummary? = null
)
