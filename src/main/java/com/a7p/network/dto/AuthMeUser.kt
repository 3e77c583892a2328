package com.a7p.network.dto

import kotlinx.serialization.Serializable

/** 当前登录用户；role 为 "agent" 时才可进入代理端 */
@Serializable
data class AuthMeUser(
    val id: Long? = null,
    val username: String? = null,
    val email: String? = null,
    val role: String? = null,
)
