package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.FinanceOrderListData
import com.a7p.network.dto.FinanceRechargeData
import com.a7p.network.dto.FinanceRechargeRequest
import com.a7p.network.dto.FinanceRecordListData
import com.a7p.network.dto.FinanceWithdrawalListData
import com.a7p.network.dto.PlanPaymentCheckData
import com.a7p.network.dto.PlanSubscribeData
import com.a7p.network.dto.PlanSubscribeRequest
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage

// This part of the developer repository covers plan subscription and payment checks,
// finance record and order queries, withdrawals, and recharge. Each call wraps the API result in a Resource.
// Members used here, declared in other parts:
//   private fun mapError(throwable: Throwable): Int
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    private companion object

    /**
     * Success needs code 0 or 200 and a non-null data; either code with null data still becomes an
     * error. Every method in this class follows this same rule. A thrown failure goes to mapError
     * for the code and userMessage for the text.
     */
    override suspend fun subscribePlan(id: Long, type: String): Resource<PlanSubscribeData> =
        runCatching {
            developerApi.subscribePlan(id, PlanSubscribeRequest(type))
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    // Only a message is passed here, unlike the failure branch, which also passes
                    // mapError's code. A fixed fallback text stands in when the server sends no
                    // message, so this error always has one.
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    /**
     * Same success and error rules as subscribePlan; outTradeNo is passed through unchanged.
     */
    override suspend fun checkPlanPayment(outTradeNo: String): Resource<PlanPaymentCheckData> =
        runCatching {
            developerApi.checkPlanPayment(outTradeNo)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun getFinanceRecords(
        type: String,
        page: Int,
        perPage: Int,
    ): Resource<FinanceRecordListData> =
        runCatching {
            // Arguments are passed as perPage then page, the reverse of this method's parameter
            // order; check the DeveloperApi signature before reordering either side.
            developerApi.getFinanceRecords(type, perPage, page)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun getFinanceOrders(
        status: String,
        page: Int,
        perPage: Int,
    ): Resource<FinanceOrderListData> =
        runCatching {
            // perPage goes before page here too, the reverse of the parameter order.
            developerApi.getFinanceOrders(status, perPage, page)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun getFinanceWithdrawals(
        page: Int,
        perPage: Int,
    ): Resource<FinanceWithdrawalListData> =
        runCatching {
            // perPage goes before page, the reverse of the parameter order.
            developerApi.getFinanceWithdrawals(perPage, page)
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )

    override suspend fun recharge(amount: String): Resource<FinanceRechargeData> =
        runCatching {
            // amount stays a String all the way into the request; this method does no parsing or
            // range check on it.
            developerApi.recharge(FinanceRechargeRequest(amount))
        }.fold(
            onSuccess = { response ->
                val payload = response.data
                if ((response.code == 0 || response.code == 200) && payload != null) {
                    Resource.success(payload)
                } else {
                    Resource.error(message = response.message ?: "\u6570\u636e\u4e3a\u7a7a")
                }
            },
            onFailure = { throwable ->
                Resource.error(mapError(throwable), throwable.userMessage())
            },
        )
}
