/*
 * Maps integer sub-agent status codes to display labels and decides which statuses allow editing.
 */
package com.a7p.core.common

/**
 * 子 Agent 状态常量。
 */
object SubAgentStatus {
    const val PENDING = 0
    const val NORMAL = 1
    const val DISABLED = 2

    fun label(status: Int?): String = when (status) {
        NORMAL -> "正常"
        DISABLED -> "禁用"
        PENDING -> "待审核"
        else -> "-"
    }

    /**
     * Pending and null both return false.
     */
    fun isEditable(status: Int?): Boolean = status == NORMAL || status == DISABLED
}
