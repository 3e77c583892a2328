/*
 * Holds product sales totals and trend points decoded from JSON with snake_case keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Each field has a default, so absent keys decode as zero or an empty list.
 */
@Serializable
data class ProductSalesSummary(
    @SerialName("total_sales") val totalSales: Int = 0,
    @SerialName("total_orders") val totalOrders: Int = 0,
    @SerialName("total_profit") val totalProfit: Int = 0,
    @SerialName("on_sale") val onSale: Int = 0,
    val trend: List<ProductTrendPoint> = emptyList()
)
