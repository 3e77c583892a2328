/*
 * Serializable request body with a per-IP registration limit and a string-typed enabled flag under
 * snake_case JSON keys.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductRegLimitRequest(
    @SerialName("reg_limit_per_ip") val regLimitPerIp: Int = 0,
    @SerialName("reg_limit_enabled") val regLimitEnabled: String = "0",
)
