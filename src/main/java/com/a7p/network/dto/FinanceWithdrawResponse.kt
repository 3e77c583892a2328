/*
 * Decodes a withdrawal reply into the shared envelope, where missing fields fall back to their
 * defaults.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class FinanceWithdrawResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: FinanceWithdrawData? = null,
) : ApiEnvelope<FinanceWithdrawData>
