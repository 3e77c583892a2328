package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 首页广告 */
@Serializable
data class AgentAd(
    val id: Long? = null,
    val title: String? = null,
    @SerialName("image_url") val imageUrl: String? = null,
    @SerialName("link_url") val linkUrl: String? = null,
)

/** Wrapper for the ads response: {code, message, data: [...]} */
@Serializable
data class AgentAdListResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: List<AgentAd>? = null,
) : ApiEnvelope<List<AgentAd>>
