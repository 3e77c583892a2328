/*
 * A single one-time signal that a sub-agent password change succeeded.
 */
package com.a7p.agent.feature.downline

sealed interface EditSubAgentPasswordEvent {
    data object Success : EditSubAgentPasswordEvent
}
