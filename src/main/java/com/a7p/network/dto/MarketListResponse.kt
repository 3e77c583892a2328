/*
 * Describes a product list response whose optional data holds MarketProductItem entries wrapped in
 * Paginated.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MarketListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: Paginated<MarketProductItem>? = null
) : ApiEnvelope<Paginated<MarketProductItem>>
