package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * 代理人激活码列表响应 DTO。
 */
@Serializable
data class AgentLicenseListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: Paginated<AgentLicenseItem>? = null,
) : ApiEnvelope<Paginated<AgentLicenseItem>>
