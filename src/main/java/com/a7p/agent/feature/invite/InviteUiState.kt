/*
 * Immutable snapshot of the token list screen, replaced whole through copy on every change.
 */
package com.a7p.agent.feature.invite

import com.a7p.network.dto.AgentProductToken

data class InviteUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val tokens: List<AgentProductToken> = emptyList(),
    val resettingId: Long? = null,
)
