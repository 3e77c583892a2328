package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An item (SKU) that expires within the requested number of days.
 */
@Serializable
data class ExpiringSkuDto(
    val id: Long = 0,
    val name: String? = null,
    @SerialName("expired_at") val expiredAt: String? = null,
)
