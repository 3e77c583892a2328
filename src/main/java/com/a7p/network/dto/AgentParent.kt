/*
 * Models a parent agent record, which can nest its user details.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field defaults to null, so kotlinx.serialization can decode input that lacks any of these
 * keys.
 */
@Serializable
data class AgentParent(
    val id: Long? = null,
    @SerialName("invite_code") val inviteCode: String? = null,
    val user: AgentParentUser? = null,
    val username: String? = null,
    @SerialName("pen_name") val penName: String? = null,
)
