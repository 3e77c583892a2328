/*
 * Implements MarketRepository over MarketApi, treating response code 0 or 200 as success. On any
 * other code the two list calls return an empty list, while likeProduct throws
 * IllegalStateException.
 */
package com.a7p.network.repository

import com.a7p.network.dto.MarketLikeData
import com.a7p.network.dto.MarketProductItem
import com.a7p.network.service.MarketApi
import javax.inject.Inject

class MarketRepositoryImpl @Inject constructor(
    private val marketApi: MarketApi
) : MarketRepository {

    private companion object {
        /**
         * Page size sent with every getMarket request, so callers choose only the page.
         */
        const val PER_PAGE = 12
    }

    override suspend fun getMarket(
        page: Int,
        sort: String,
        category: String?
    ): List<MarketProductItem> {
        val response = marketApi.getMarket(page, PER_PAGE, sort, category)
        return if (response.code == 0 || response.code == 200) {
            // A success with null data also yields an empty list.
            response.data?.data ?: emptyList()
        } else {
            emptyList()
        }
    }

    override suspend fun getCategories(): List<String> {
        val response = marketApi.getCategories()
        return if (response.code == 0 || response.code == 200) {
            response.data
        } else {
            emptyList()
        }
    }

    override suspend fun likeProduct(id: Long): MarketLikeData {
        val response = marketApi.likeProduct(id)
        if (response.code == 0 || response.code == 200) {
            // On success, missing data is still thrown as an error.
            return response.data ?: throw IllegalStateException("点赞数据为空")
        } else {
            // Uses the server message when present, else a fixed fallback text.
            throw IllegalStateException(response.message ?: "点赞失败")
        }
    }
}
