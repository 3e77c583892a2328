/*
 * Serializable request body pairing an integer status with an optional remark.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentLicenseStatusRequest(
    val status: Int,
    val remark: String? = null
)
