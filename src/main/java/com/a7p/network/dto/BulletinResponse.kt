package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** 公告接口响应。 */
@Serializable
data class BulletinResponse(
    override val code: Int = 0,
    override val message: String? = null,
    override val data: BulletinData? = null,
) : ApiEnvelope<BulletinData>
