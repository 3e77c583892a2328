package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** 提现列表响应 */
@Serializable
data class WithdrawalListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: WithdrawalListData? = null,
) : ApiEnvelope<WithdrawalListData>
