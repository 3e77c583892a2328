package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** 公告请求入参（纯文本字符串）。 */
@Serializable
data class BulletinRequest(
    val content: String = "",
)
