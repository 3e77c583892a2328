/*
 * Holds one required type string; having no default, decoding fails without it.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlanSubscribeRequest(
    val type: String,
)
