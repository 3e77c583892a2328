/*
 * Profile screen state: loading flag, optional error message, and the loaded profile.
 */
package com.a7p.agent.feature.profile

import com.a7p.network.dto.AgentProfileData

data class ProfileUiState(
    val isLoading: Boolean = false,
    val error: String? = null,
    val profile: AgentProfileData? = null
)
