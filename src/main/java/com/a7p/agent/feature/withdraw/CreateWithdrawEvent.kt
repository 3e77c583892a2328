/*
 * Signals that a withdrawal request was created successfully.
 */
package com.a7p.agent.feature.withdraw

sealed interface CreateWithdrawEvent {
    data object Success : CreateWithdrawEvent
}
