/*
 * Wraps a product page in the shared envelope of code, message and nullable data.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProductListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: ProductListData? = null
) : ApiEnvelope<ProductListData>
