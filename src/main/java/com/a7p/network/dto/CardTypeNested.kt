/*
 * Describes one card type decoded from JSON, mapping snake_case keys to Kotlin property names.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults let absent keys decode without error; price stays text, defaulting to "0.00".
 */
@Serializable
data class CardTypeNested(
    val id: Long = 0,
    val name: String? = null,
    @SerialName("duration_type") val durationType: String? = null,
    @SerialName("duration_days") val durationDays: Int? = null,
    val price: String = "0.00",
    @SerialName("max_devices") val maxDevices: Int? = null,
    val status: Int = 0,
) : java.io.Serializable
