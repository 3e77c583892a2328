/*
 * Carries the app_secret string from JSON, defaulting to empty when absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ResetSecretData(
    @SerialName("app_secret") val appSecret: String = "",
)
