package com.a7p.network.dto

import kotlinx.serialization.Serializable

/**
 * 代理人激活码生成响应 DTO。
 */
@Serializable
data class AgentLicenseGenerateResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: AgentLicenseGenerateData? = null,
) : ApiEnvelope<AgentLicenseGenerateData>
