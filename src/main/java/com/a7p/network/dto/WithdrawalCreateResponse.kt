package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** 提现请求出参 */
@Serializable
data class WithdrawalCreateResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: WithdrawalRecord? = null,
) : ApiEnvelope<WithdrawalRecord>
