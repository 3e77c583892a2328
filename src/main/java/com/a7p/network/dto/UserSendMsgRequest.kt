/*
 * Serializable request body carrying one required content string with no default.
 */
package com.a7p.network.dto

import kotlinx.serialization.Serializable

@Serializable
data class UserSendMsgRequest(val content: String)
