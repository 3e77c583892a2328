/*
 * Pairs each finance filter tab's label with its type string; ALL carries null, matching
 * FinanceUiState's default typeFilter.
 */
package com.a7p.agent.feature.finance

enum class FinanceTypeTab(val label: String, val value: String?) {
    ALL("全部", null),
    RECHARGE("充值", "recharge"),
    CONSUMPTION("消费", "consumption"),
    COMMISSION("佣金", "commission"),
    WITHDRAWAL("提现", "withdrawal"),
    REFUND("退款", "refund"),
    ADJUST("调整", "adjust")
}
