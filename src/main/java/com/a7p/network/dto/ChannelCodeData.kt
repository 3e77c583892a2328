/*
 * Carries one channel code from the JSON key channel_code, empty if absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ChannelCodeData(
    @SerialName("channel_code") val channelCode: String = "",
)
