package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.ProductBindRequest
import com.a7p.network.dto.ProductSignAlgoRequest
import com.a7p.network.dto.ProductUpdateRequest
import com.a7p.network.dto.ProductVersionRequest
import com.a7p.network.dto.ResetSecretData
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage

/**
 * Every call is wrapped in runCatching, so a thrown exception becomes Resource.error with a code
 * from mapError and a user message, instead of reaching the caller.
 */
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    override suspend fun createProduct(request: ProductCreateRequest): Resource<ProductDto> =
        apply(runCatching { developerApi.createProduct(request) })

    // Codes 0 and 200 both mean success.
    override suspend fun updateProduct(id: Long, request: ProductUpdateRequest): Resource<Unit> =
        runCatching { developerApi.updateProduct(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    override suspend fun getProduct(id: Long): Resource<ProductDto> =
        apply(runCatching { developerApi.getProduct(id) })

    override suspend fun listProducts(params: Map<String, Any?>): Resource<PageResponse<ProductDto>> =
        apply(runCatching { developerApi.listProducts(params.toQueryMap()) })

    override suspend fun listCategories(): Resource<CategoryTreeNodeDto> =
        apply(runCatching { developerApi.listCategories() })

    override suspend fun listManufacturers(params: Map<String, Any?>): Resource<PageResponse<ManufacturerDto>> =
        apply(runCatching { developerApi.listManufacturers(params.toQueryMap()) })

    // A successful response without data counts as an error.
    override suspend fun resetSecret(id: Long): Resource<ResetSecretData> =
        runCatching { developerApi.resetSecret(id) }.fold(
            onSuccess = { envelope ->
                val data = envelope.data
                if (envelope.code != 0 && envelope.code != 200 || data == null) Resource.error(message = envelope.message ?: "数据为空")
                else Resource.success(data)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * Unlike resetSecret, a success code with null data still counts as a success, so callers must
     * handle a null manufacturer. On a bad code, the server code is passed on with the error.
     */
    override suspend fun getDefaultManufacturer(): Resource<ManufacturerDto?> =
        runCatching { developerApi.getDefaultManufacturer() }.fold(
            onSuccess = { envelope ->
                if (envelope.code == 0 || envelope.code == 200) Resource.success(envelope.data)
                else Resource.error(envelope.code, envelope.msgOrFallback("获取默认制造商失败"))
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    override suspend fun listVersionHistory(id: Long): Resource<PageResponse<ProductVersionDto>> =
        apply(runCatching { developerApi.listVersionHistory(id) })

    /**
     * The day count is sent as the only entry, "days", of the query map.
     */
    override suspend fun listExpiringSkus(days: Int): Resource<List<ExpiringSkuDto>> =
        apply(runCatching { developerApi.listExpiringSkus(mapOf("days" to days)) })

    /**
     * Success is code 0 or 200, and any response data is ignored. On a bad code, the server code
     * is not passed on. Only the message reaches the caller, or a fixed fallback when the message
     * is null.
     */
    override suspend fun deleteProduct(id: Long): Resource<Unit> =
        runCatching { developerApi.deleteProduct(id) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * Same success rule and error handling as deleteProduct.
     */
    override suspend fun updateVersion(id: Long, request: ProductVersionRequest): Resource<Unit> =
        runCatching { developerApi.updateVersion(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * Same success rule and error handling as deleteProduct.
     */
    override suspend fun updateSignAlgo(id: Long, request: ProductSignAlgoRequest): Resource<Unit> =
        runCatching { developerApi.updateSignAlgo(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

    /**
     * Same success rule and error handling as deleteProduct.
     */
    override suspend fun updateBind(id: Long, request: ProductBindRequest): Resource<Unit> =
        runCatching { developerApi.updateBind(id, request) }.fold(
            onSuccess = { envelope ->
                if (envelope.code != 0 && envelope.code != 200) Resource.error(message = envelope.message ?: "操作失败")
                else Resource.success(Unit)
            },
            onFailure = { throwable -> Resource.error(mapError(throwable), throwable.userMessage()) },
        )

}
