/*
 * Holds a sub-agent's editable fields as one immutable value. The two rates stay as raw input
 * text, and status defaults to SubAgentStatus.NORMAL.
 */
package com.a7p.agent.feature.downline

import com.a7p.core.common.SubAgentStatus

data class EditSubAgentUiState(
    val id: Long = 0,
    val penName: String = "",
    val phone: String = "",
    val email: String = "",
    val commissionRateText: String = "",
    val discountRateText: String = "",
    val status: Int = SubAgentStatus.NORMAL,
    val isLoading: Boolean = false,
    val loaded: Boolean = false,
    val errorMessage: String? = null
)
