/*
 * Holds the change-password form's four text fields, the separate busy flags for sending a code
 * and submitting, and the current error message.
 */
package com.a7p.agent.feature.profile

data class ChangePasswordUiState(
    val currentPassword: String = "",
    val verificationCode: String = "",
    val newPassword: String = "",
    val newPasswordConfirmation: String = "",
    val isLoading: Boolean = false,
    val isSendingCode: Boolean = false,
    val error: String? = null
)
