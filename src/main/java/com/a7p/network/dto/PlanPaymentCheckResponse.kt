/*
 * Envelope pairing code and message with PlanPaymentCheckData; missing keys decode as 0 or null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class PlanPaymentCheckResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: PlanPaymentCheckData? = null,
) : ApiEnvelope<PlanPaymentCheckData>
