/*
 * Models a product version payload for kotlinx.serialization, mapping three properties to
 * snake_case keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Fields left out of the input decode to an empty version and stable status.
 */
@Serializable
data class ProductVersionRequest(
    @SerialName("version_name") val versionName: String? = null,
    val version: String = "",
    @SerialName("version_status") val versionStatus: String = "stable",
    @SerialName("version_data") val versionData: String? = null,
)
