/*
 * Declares the marketplace endpoints under `api/market` as suspend Retrofit calls. They cover
 * categories, a paged and sorted listing whose optional category is omitted when null, and a like
 * action.
 */
package com.a7p.network.service

import com.a7p.network.dto.MarketCategoriesResponse
import com.a7p.network.dto.MarketLikeResponse
import com.a7p.network.dto.MarketListResponse

import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Software marketplace API.
 */
interface MarketApi {
    @GET("api/market/categories")
    suspend fun getCategories(): MarketCategoriesResponse

    @GET("api/market")
    suspend fun getMarket(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("sort") sort: String,
        @Query("category") category: String? = null,
    ): MarketListResponse

    /**
     * The product to like is chosen only by the path id, and no body is sent.
     */
    @POST("api/market/product/{id}/like")
    suspend fun likeProduct(@Path("id") id: Long): MarketLikeResponse
}
