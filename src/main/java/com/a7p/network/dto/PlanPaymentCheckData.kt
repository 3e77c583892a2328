/*
 * Payment-check payload; status stays null when the key is absent.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlanPaymentCheckData(
    val status: String? = null,
)
