/*
 * Serializable request body holding one device limit, sent under the JSON key max_devices.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductMultiRequest(
    @SerialName("max_devices") val maxDevices: Int = 0
)
