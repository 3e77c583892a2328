package com.a7p.network.dto

/** 代理提现记录：与开发者端的提现申请是同一结构 */
typealias WithdrawalRecord = FinanceWithdrawal
