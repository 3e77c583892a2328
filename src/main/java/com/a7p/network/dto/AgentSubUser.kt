package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** 下级代理的账号信息 */
@Serializable
data class AgentSubUser(
    val username: String? = null,
    @SerialName("pen_name") val penName: String? = null,
    val phone: String? = null,
    val email: String? = null,
)

/** 下级代理的上级 */
@Serializable
data class AgentSubParent(
    val id: Long? = null,
    val username: String? = null,
)
