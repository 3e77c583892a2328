/*
 * Serializable request body carrying one required integer status, which has no default value.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseCardStatusRequest(
    val status: Int,
)
