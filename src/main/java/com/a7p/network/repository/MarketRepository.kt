/*
 * Declares the storefront calls: paged product listing by sort and optional category, category
 * names, and liking a product, all suspend and returning plain values.
 */
package com.a7p.network.repository

import com.a7p.network.dto.MarketLikeData
import com.a7p.network.dto.MarketProductItem

/**
 * 商城仓库接口
 */
interface MarketRepository {
    suspend fun getMarket(
        page: Int,
        sort: String,
        category: String? = null
    ): List<MarketProductItem>

    suspend fun getCategories(): List<String>

    suspend fun likeProduct(id: Long): MarketLikeData
}
