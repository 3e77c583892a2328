package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.dto.ProductAddressRequest
import com.a7p.network.dto.ProductBlacklistRequest
import com.a7p.network.dto.ProductMultiRequest
import com.a7p.network.dto.ProductReferralRequest
import com.a7p.network.dto.ProductRegLimitRequest
import com.a7p.network.dto.ProductResubmitRequest
import com.a7p.network.service.DeveloperApi
import com.a7p.network.userMessage

// Suspend methods that send product update requests to the developer API and turn
// the outcome into a Resource. A response code other than 0 or 200 is an error.
class DeveloperRepositoryImpl(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    private companion object

    /**
     * The five methods below repeat this success rule and error mapping, so any change to either
     * must be made in all six.
     */
    override suspend fun updateRegLimit(id: Long, request: ProductRegLimitRequest): Resource<Unit> = try {
        val env = developerApi.updateRegLimit(id, request)
        // Codes 0 and 200 both count as success. Any other code gives an error with the server's
        // message, or the fixed fallback text when message is null. Only the catch path sets
        // errorCode, so a server rejection carries no mapped code.
        if (env.code != 0 && env.code != 200) Resource.error(errorMessage = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        // A failure thrown by the API call becomes an error Resource with a mapped code and
        // user-facing text, instead of reaching the caller.
        Resource.error(errorCode = mapError(throwable), errorMessage = throwable.userMessage())
    }

    override suspend fun updateMulti(id: Long, request: ProductMultiRequest): Resource<Unit> = try {
        val env = developerApi.updateMulti(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(errorMessage = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(errorCode = mapError(throwable), errorMessage = throwable.userMessage())
    }

    override suspend fun updateAddress(id: Long, request: ProductAddressRequest): Resource<Unit> = try {
        val env = developerApi.updateAddress(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(errorMessage = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(errorCode = mapError(throwable), errorMessage = throwable.userMessage())
    }

    override suspend fun updateReferral(id: Long, request: ProductReferralRequest): Resource<Unit> = try {
        val env = developerApi.updateReferral(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(errorMessage = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(errorCode = mapError(throwable), errorMessage = throwable.userMessage())
    }

    override suspend fun updateBlacklist(id: Long, request: ProductBlacklistRequest): Resource<Unit> = try {
        val env = developerApi.updateBlacklist(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(errorMessage = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(errorCode = mapError(throwable), errorMessage = throwable.userMessage())
    }

    override suspend fun resubmitProduct(id: Long, request: ProductResubmitRequest): Resource<Unit> = try {
        val env = developerApi.resubmitProduct(id, request)
        if (env.code != 0 && env.code != 200) Resource.error(errorMessage = env.message ?: "操作失败")
        else Resource.success(Unit)
    } catch (throwable: Throwable) {
        Resource.error(errorCode = mapError(throwable), errorMessage = throwable.userMessage())
    }

}
