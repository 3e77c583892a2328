/*
 * Holds the card price screen's state: loaded prices, unsaved edits keyed by card id, loading and
 * saving flags, and errors.
 */
package com.a7p.agent.feature.licenses

import com.a7p.network.dto.AgentCardPrice

data class CardPriceUiState(
    val isLoading: Boolean = false,
    val isSaving: Boolean = false,
    val error: String? = null,
    val prices: List<AgentCardPrice> = emptyList(),
    /** 用户编辑中的价格：cardId → 字符串（未修改的不在表中） */
    val edited: Map<Long, String> = emptyMap(),
    /** 加载返回 403 时为 true */
    val forbidden: Boolean = false
)
