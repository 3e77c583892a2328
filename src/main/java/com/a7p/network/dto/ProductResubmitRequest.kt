/*
 * Request body carrying only a status, which defaults to "pending".
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class ProductResubmitRequest(
    val status: String = "pending",
)
