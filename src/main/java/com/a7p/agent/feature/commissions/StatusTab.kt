/*
 * Status filter tabs; each value is what setStatusFilter receives, with null for all.
 */
package com.a7p.agent.feature.commissions

enum class StatusTab(val label: String, val value: String?) {
    ALL("全部", null),
    PENDING("待结算", "pending"),
    SETTLED("已结算", "settled");
}
