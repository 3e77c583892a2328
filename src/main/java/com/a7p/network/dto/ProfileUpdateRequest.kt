/*
 * Serializes a profile update with kotlinx.serialization, and only the pen name is required.
 */
package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Email, phone and verification code decode as null when absent.
 */
@Serializable
data class ProfileUpdateRequest(
    @SerialName("pen_name") val penName: String,
    val email: String? = null,
    val phone: String? = null,
    @SerialName("verification_code") val verificationCode: String? = null,
)
