package com.a7p.network.dto

/** Developer account flow, GET dev/finance; the entries have the same shape as the agent's. */
typealias FinanceRecordListData = Paginated<AgentFinanceRecord>

typealias FinanceRecordListResponse = ApiResponse<FinanceRecordListData>
