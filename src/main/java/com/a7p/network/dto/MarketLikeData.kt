/*
 * Serializable like count and liked flag, defaulting to zero and false when fields are absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class MarketLikeData(
    val likes: Int = 0,
    val liked: Boolean = false,
)
