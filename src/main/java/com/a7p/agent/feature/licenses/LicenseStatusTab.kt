/*
 * Status filter tabs, each pairing a label with the status code it filters by.
 */
package com.a7p.agent.feature.licenses

/** 卡密页状态 tab。`value=null` 表示「全部」。 */
internal enum class LicenseStatusTab(val label: String, val value: Int?) {
    ALL("全部", null),
    UNUSED("未使用", 0),
    ACTIVATED("已激活", 1),
    DISABLED("已禁用", 2),
    FROZEN("已冻结", 3),
    EXPIRED("已过期", 4),
    REFUNDED("已退款", 6)
}
