/*
 * Serializable payload pairing an integer status with an optional remark that defaults to null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class LicenseStatusRequest(
    val status: Int,
    val remark: String? = null,
)
