/*
 * Serializable license with optional id, key (wire name license_key) and nested product, each
 * defaulting to null.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentSalesLicense(
    val id: Long? = null,
    @SerialName("license_key") val licenseKey: String? = null,
    val product: AgentSalesProduct? = null
)
