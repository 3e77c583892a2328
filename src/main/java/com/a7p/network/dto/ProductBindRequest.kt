/*
 * Serializable request holding bind settings; bind_enabled is a string flag that defaults to "0",
 * and bind_times is an integer that defaults to 0.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductBindRequest(
    @SerialName("bind_enabled") val bindEnabled: String = "0",
    @SerialName("bind_times") val bindTimes: Int = 0,
)
