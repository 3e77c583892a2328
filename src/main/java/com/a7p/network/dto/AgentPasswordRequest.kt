package com.a7p.network.dto

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/** All four fields are required. */
@Serializable
data class AgentPasswordRequest(
    @SerialName("current_password") val currentPassword: String,
    @SerialName("verification_code") val verificationCode: String,
    @SerialName("new_password") val newPassword: String,
    @SerialName("new_password_confirmation") val newPasswordConfirmation: String,
)
