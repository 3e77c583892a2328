/*
 * Carries one string that serializes under the JSON key sign_algo.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ProductSignAlgoRequest(
    @SerialName("sign_algo") val signAlgo: String = ""
)
