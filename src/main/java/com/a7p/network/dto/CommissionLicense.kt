/*
 * Maps optional id and license_key JSON fields; missing ones decode as null.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class CommissionLicense(
    val id: Long? = null,
    @SerialName("license_key") val licenseKey: String? = null
)
