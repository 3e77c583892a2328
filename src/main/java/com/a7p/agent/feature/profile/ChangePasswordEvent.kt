package com.a7p.agent.feature.profile

/**
 * One-off outcomes of ChangePasswordViewModel: a message for the snackbar, or a finished change.
 */
sealed interface ChangePasswordEvent {
    data class Toast(val message: String) : ChangePasswordEvent
    data object Success : ChangePasswordEvent
}
