package com.a7p.network.dto

/** Sales orders, GET dev/finance/orders. */
typealias FinanceOrderListData = Paginated<FinanceOrder>

typealias FinanceOrderListResponse = ApiResponse<FinanceOrderListData>
