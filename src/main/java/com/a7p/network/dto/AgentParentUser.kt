/*
 * Holds a user's username, pen name and email; the input key pen_name maps to penName, and any
 * field may be null.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentParentUser(
    val username: String? = null,
    @SerialName("pen_name") val penName: String? = null,
    val email: String? = null,
)
