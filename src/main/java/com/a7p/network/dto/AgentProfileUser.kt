/*
 * Serializable user data whose username, email and phone all default to null.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class AgentProfileUser(
    val username: String? = null,
    val email: String? = null,
    val phone: String? = null
)
