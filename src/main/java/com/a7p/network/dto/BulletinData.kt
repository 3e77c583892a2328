package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** 公告内容。 */
@Serializable
data class BulletinData(
    val content: String? = null,
)
