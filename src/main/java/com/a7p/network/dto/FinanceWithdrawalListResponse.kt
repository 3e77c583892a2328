package com.a7p.network.dto

/** Withdrawal requests, GET dev/finance/withdrawals. */
typealias FinanceWithdrawalListData = Paginated<FinanceWithdrawal>

typealias FinanceWithdrawalListResponse = ApiResponse<FinanceWithdrawalListData>
