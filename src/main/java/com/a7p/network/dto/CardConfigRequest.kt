/*
 * Describes card settings as a kotlinx-serializable JSON body, mapping camelCase properties to
 * snake_case keys through SerialName.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so a JSON object missing any key still decodes.
 */
@Serializable
data class CardConfigRequest(
    @SerialName("card_length") val cardLength: Int = 0,
    val prefix: String? = null,
    val suffix: String? = null,
    @SerialName("use_upper") val useUpper: Boolean = false,
    @SerialName("use_lower") val useLower: Boolean = false,
    @SerialName("use_digits") val useDigits: Boolean = false,
    @SerialName("expire_days") val expireDays: Int = 0,
    @SerialName("default_points") val defaultPoints: Int = 0
)
