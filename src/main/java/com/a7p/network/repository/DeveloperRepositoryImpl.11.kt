package com.a7p.network.repository

import com.a7p.core.common.Resource
import com.a7p.network.userMessage
import com.a7p.network.dto.ApiEnvelope
import com.a7p.network.dto.CodeMessageEnvelope
import com.a7p.network.dto.CommissionListData
import com.a7p.network.dto.FinanceWithdrawData
import com.a7p.network.dto.FinanceWithdrawRequest
import com.a7p.network.dto.PasswordUpdateRequest
import com.a7p.network.dto.ProfileUpdateRequest
import com.a7p.network.service.DeveloperApi

import java.io.IOException
import java.net.SocketTimeoutException

import javax.inject.Inject

import retrofit2.HttpException

class DeveloperRepositoryImpl @Inject constructor(
    private val developerApi: DeveloperApi,
) : DeveloperRepository {

    override suspend fun withdraw(amount: String, alipayAccount: String, realName: String): Resource<FinanceWithdrawData> =
        safeData { developerApi.withdraw(FinanceWithdrawRequest(amount, alipayAccount, realName)) }

    override suspend fun updateProfile(request: ProfileUpdateRequest): Resource<Unit> =
        safeEmpty { developerApi.updateProfile(request) }

    override suspend fun updatePassword(request: PasswordUpdateRequest): Resource<Unit> =
        safeEmpty { developerApi.updatePassword(request) }

    override suspend fun sendCode(): Resource<Unit> =
        safeEmpty { developerApi.sendCode() }

    /**
     * The page size is fixed at 20.
     */
    override suspend fun getCommissions(
        status: String?,
        start: String?,
        end: String?,
        page: Int,
    ): Resource<CommissionListData> =
        safeData { developerApi.getCommissions(status, start, end, 20, page) }

    // Response codes 0 and 200 both count as success.
    private suspend inline fun <T> safeData(block: suspend () -> ApiEnvelope<T>): Resource<T> = try {
        val env = block()
        // Copied to a local so the null check below can smart-cast it.
        val data = env.data
        // A success code with null data is still reported as an error.
        if ((env.code == 0 || env.code == 200) && data != null) Resource.success(data)
        else Resource.error(message = env.message ?: "数据为空")
    } catch (t: Throwable) {
        // Any throwable from the call becomes an error result, with its code taken from mapError.
        Resource.error(mapError(t), t.userMessage())
    }

    private suspend inline fun safeEmpty(block: suspend () -> CodeMessageEnvelope): Resource<Unit> = try {
        val env = block()
        // Only the code is checked, and any payload is ignored.
        if (env.code == 0 || env.code == 200) Resource.success(Unit)
        else Resource.error(message = env.message ?: "操作失败")
    } catch (t: Throwable) {
        Resource.error(mapError(t), t.userMessage())
    }

    /**
     * SocketTimeoutException is an IOException, so it must be matched first or timeouts would get
     * 1000. HttpException yields its HTTP status, such as 404.
     */
    private fun mapError(t: Throwable): Int = when (t) {
        is SocketTimeoutException -> 1001
        is IOException -> 1000
        is HttpException -> t.code()
        else -> -1
    }

    private companion object
}
