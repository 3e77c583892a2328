package com.a7p.network.dto

import kotlinx.serialization.Serializable

// === Single product ===

@Serializable
data class ProductResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: Product? = null,
) : ApiEnvelope<Product>
