/*
 * Form fields, a progress flag and an optional error message for changing a sub-agent password.
 */
package com.a7p.agent.feature.downline

data class EditSubAgentPasswordUiState(
    val newPassword: String = "",
    val confirmPassword: String = "",
    val isLoading: Boolean = false,
    val error: String? = null,
)
