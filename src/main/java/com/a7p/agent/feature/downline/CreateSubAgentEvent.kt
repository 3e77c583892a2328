/*
 * One-shot signal the create screen reacts to; Success is its only case.
 */
package com.a7p.agent.feature.downline

sealed interface CreateSubAgentEvent {
    data object Success : CreateSubAgentEvent
}
