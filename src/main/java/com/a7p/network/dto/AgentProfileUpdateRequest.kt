/*
 * Serializable body with optional email, phone and verification code, the last under the JSON key
 * verification_code.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AgentProfileUpdateRequest(
    val email: String? = null,
    val phone: String? = null,
    @SerialName("verification_code")
    val verificationCode: String? = null
)
