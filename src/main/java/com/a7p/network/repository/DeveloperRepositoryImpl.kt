package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.service.DeveloperApi
import com.a7p.network.dto.AgentAd
import com.a7p.network.dto.DevDashboardChartData
import com.a7p.network.dto.DevDashboardData
import com.a7p.network.dto.Product
import com.a7p.network.dto.ProductCreateRequest
import com.a7p.network.dto.ProductListData
import com.a7p.network.userMessage
import javax.inject.Inject

// Repository implementation that wraps the developer API calls for the dashboard, ads and products
// and turns their results or failures into Resource values.
class DeveloperRepositoryImpl @Inject constructor(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    /**
     * Any exception thrown by the call becomes an error Resource with a code from mapError, while
     * a reply that arrives but fails the check becomes an error built without a code.
     */
    override suspend fun getDashboard(): Resource<DevDashboardData> = runCatching {
        developerApi.getDashboard()
    }.fold(
        onSuccess = { response ->
            val data = response.data
            // Codes 0 and 200 both count as success; anything else or a missing payload is an error
            if (response.code != 0 && response.code != 200 || data == null) {
                // Because && binds tighter than ||, a null payload is an error even when the code
                // is 0 or 200. The server's message is used if present, otherwise a fixed fallback
                // text.
                Resource.error(message = response.message ?: "数据为空")
            } else {
                // data is smart-cast to non-null here, so success never wraps a null payload.
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    /**
     * Uses the same success rule as getDashboard, and days is forwarded unchanged with no range
     * check.
     */
    override suspend fun getDashboardChart(days: Int): Resource<DevDashboardChartData> = runCatching {
        developerApi.getDashboardChart(days = days)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    /**
     * An empty list still counts as success; only a null list is an error.
     */
    override suspend fun getAds(): Resource<List<AgentAd>> = runCatching {
        developerApi.getAds()
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    /**
     * page and perPage are forwarded without validation, so zero or negative values reach the API
     * as given.
     */
    override suspend fun getProducts(page: Int, perPage: Int): Resource<ProductListData> = runCatching {
        developerApi.getProducts(perPage, page)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    override suspend fun getProduct(id: Long): Resource<Product> = runCatching {
        developerApi.getProduct(id = id)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    /**
     * Creation counts as successful only when the response carries the created product back.
     */
    override suspend fun createProduct(request: ProductCreateRequest): Resource<Product> = runCatching {
        developerApi.createProduct(request = request)
    }.fold(
        onSuccess = { response ->
            val data = response.data
            if (response.code != 0 && response.code != 200 || data == null) {
                Resource.error(message = response.message ?: "数据为空")
            } else {
                Resource.success(data)
            }
        },
        onFailure = { throwable ->
            Resource.error(code = mapError(throwable), message = throwable.userMessage())
        },
    )

    private companion object {
        const val COMMISSION_PAGE_SIZE = 20
    }
}
