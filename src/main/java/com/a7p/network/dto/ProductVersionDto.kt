package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One entry of a product's version history, as set through updateVersion.
 */
@Serializable
data class ProductVersionDto(
    val id: Long = 0,
    val version: String = "",
    @SerialName("version_name") val versionName: String? = null,
    @SerialName("version_status") val versionStatus: String? = null,
    @SerialName("created_at") val createdAt: String? = null,
)
