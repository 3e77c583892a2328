/*
 * Recharge response envelope; a missing code decodes as 0, and a missing message or data decodes
 * as null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class FinanceRechargeResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: FinanceRechargeData? = null,
) : ApiEnvelope<FinanceRechargeData>
